/*
 * Static Bluetooth helpers: two look up a BluetoothDevice method by name through reflection and
 * invoke it to start pairing or set a PIN, and one switches on an adapter that is off.
 */
package comm.cchong.Measure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothUtils {

    /**
     * Looks up a public no-argument createBond on btClass and invokes it on btDevice; reflection
     * failures propagate as the declared checked exceptions.
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * The PIN is sent as strPin's bytes in the platform default charset to the setPin(byte[])
     * method found by reflection.
     */
    public static boolean autoBond(Class btClass, BluetoothDevice device, String strPin)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
     Method autoBondMeth = btClass.getMethod("setPin", byte[].class);
     Boolean result = (Boolean) autoBondMeth.invoke(device, new Object[]
     {
      strPin.getBytes()
     });
     return result.booleanValue();
    }

    /**
     * A null or already enabled adapter is left alone; otherwise enable() is called directly,
     * without asking the user.
     */
    public static void openBluetooth(BluetoothAdapter adapter)
    {
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                adapter.enable();
            }
        }
    }

    public void initBlueTooth() {
        BluetoothAdapter.getDefaultAdapter();
    }
}
