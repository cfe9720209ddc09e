/*
 * Covers the stature screen in two ways: height and weight entered by hand give a BMI that is
 * stored, and altitude comes from location fixes for a ground step and a head step. The GPS test
 * walks through reading, confirming, switching steps and retaking a reading. After destroying the
 * screen it checks that the accelerometer listener and the wake lock held by StatureFragment were
 * released. The helpers fix and altitudeAfter build a location that carries only an altitude, push
 * it through the shadow location manager, idle 50 ms and read the step's text. A third test opens
 * the screen with all three location providers disabled and expects an empty ground reading.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.stature.StatureFragment;
import comm.cchong.Measure.stature.StatureMeasureActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeightWeightTest {

    @Test
    public void heightAndWeightByHandGiveTheBmiStored() throws Exception {
        String user = UserSteps.signIn("bmi_hand");
        // Nothing in the app opens this screen; it is started as it is declared.
        Activity a = Robolectric.buildActivity(StatureMeasureActivity.class).setup().get();
        UserSteps.idle(100);
        ((ViewGroup) a.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(2).performClick();
        UserSteps.idle(200);
        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(180 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(81 - 5);
        // The gallery positions count from 50 cm and 5 kg, so positions 130 and 76 select 180 cm
        // and 81 kg.
        UserSteps.click(a, R.id.buttonEnter);

        Activity result = UserSteps.follow(a);
        // 81 / (1.80 × 1.80) = 81 / 3.24 = 25.00, shown with two decimals; that value falls in the
        // band labelled 超重.
        assertEquals("25.00", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("超重", ((TextView) result.findViewById(R.id.result_txt)).getText().toString());
        // Storing closes the result screen, while the row reaches the server later, hence the
        // poll.
        UserSteps.click(result, R.id.btn_store);
        assertTrue(result.isFinishing());
        StandIn.waitFor(() -> StandIn.rows(user, "bmi").contains("\"cc_value\":\"25.00\""));
    }

    @Test
    public void gpsAltitudeFillsEachStepUntilItIsConfirmedAndLeavingReleasesTheSensors() throws Exception {
        UserSteps.signIn("stature_gps");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(lm);
        // The last-known fix is set before the screen is built, so it is already there when the
        // screen first reads it.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12));
        ActivityController<StatureMeasureActivity> screen = Robolectric.buildActivity(StatureMeasureActivity.class).setup();
        Activity a = screen.get();
        UserSteps.idle(100);
        TextView ground = a.findViewById(R.id.location_1_gaodu);
        TextView head = a.findViewById(R.id.location_2_gaodu);
        // The last-known fix is the ground reading, the step the screen opens on.
        assertEquals("12.0", ground.getText().toString());
        assertEquals("", head.getText().toString());

        // After a pause the altitude still follows the location updates.
        screen.pause().resume();
        // A fix of 13 arriving after the pause and resume shows that the screen listens for
        // location updates again.
        assertEquals("13.0", altitudeAfter(gps, 13, ground));

        // A confirmed ground reading stays while the head step is taken and after going back to it.
        UserSteps.click(a, R.id.gaodu1_button);
        // Once the ground reading is confirmed at 13, the 14 fix goes to the head field, and the
        // 15 fix after returning to step 1 leaves the ground at 13.
        UserSteps.click(a, R.id.gaodu_step_2);
        assertEquals("14.0", altitudeAfter(gps, 14, head));
        UserSteps.click(a, R.id.gaodu_step_1);
        assertEquals("13.0", altitudeAfter(gps, 15, ground));

        // Pressing the button again retakes the ground reading, and pressing it once more confirms it.
        UserSteps.click(a, R.id.gaodu1_button);
        // The first press here reopens the ground reading, so the 16 fix shows; the next press
        // freezes it, so the 17 fix is ignored.
        assertEquals("16.0", altitudeAfter(gps, 16, ground));
        UserSteps.click(a, R.id.gaodu1_button);
        assertEquals("16.0", altitudeAfter(gps, 17, ground));

        StatureFragment stature = UserSteps.fragment(screen.get(), StatureFragment.class);
        // The accelerometer listener and the wake lock inside the "mPwlForGravity" helper are
        // private, so they are reached by reflection and their names must stay.
        SensorEventListener accelerometer = ReflectionHelpers.getField(stature, "mGravityDetectorListener");
        PowerManager.WakeLock wakeLock = ReflectionHelpers.getField(ReflectionHelpers.getField(stature, "mPwlForGravity"), "mWakeLock");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(accelerometer));
        assertTrue(wakeLock.isHeld());
        // Destroying the screen must unregister the listener and release the wake lock that were
        // active while it was open.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(accelerometer));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void screenOpensWithEveryLocationProviderOff() throws Exception {
        UserSteps.signIn("stature_nogps");
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            // All three providers are disabled so no fix can come from any of them, yet the screen
            // must still open.
            gps.setProviderEnabled(provider, false);
        }
        Activity a = Robolectric.buildActivity(StatureMeasureActivity.class).setup().get();
        UserSteps.idle(100);
        // With no fix at all, the ground field stays empty.
        assertEquals("", ((TextView) a.findViewById(R.id.location_1_gaodu)).getText().toString());
    }

    /**
     * Only the altitude is set; the provider name marks the location as a GPS fix.
     */
    private static Location fix(double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setAltitude(altitude);
        return l;
    }

    /**
     * The 50 ms idle lets the update reach the screen before its text is read; the caller compares
     * that text with the one-decimal form the screen shows.
     */
    private static String altitudeAfter(ShadowLocationManager gps, double altitude, TextView step) {
        gps.simulateLocation(fix(altitude));
        UserSteps.idle(50);
        return step.getText().toString();
    }
}
