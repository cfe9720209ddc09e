/*
 * Starts the service class whose fully qualified name arrives in the alarm intent's KEY_NAME
 * extra; if that name cannot be loaded as a class, the stack trace is printed and no service
 * starts.
 */
package comm.cchong.Common.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * KEY_ID and KEY_PID are not read here; only KEY_NAME drives onReceive.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_PID = "pid";
	public static final String KEY_NAME = "n";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		Bundle bundle = intent.getExtras();
		String serviceName = bundle.getString(KEY_NAME);
		
		try {
			// The explicit intent is built from the class loaded by name, so the extra must hold
			// the full package-qualified name.
			Intent newIntent = new Intent(context, Class.forName(serviceName));
			context.startService(newIntent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
