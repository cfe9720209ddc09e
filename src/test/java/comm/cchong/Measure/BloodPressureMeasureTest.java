/*
 * Measures blood pressure in Robolectric three ways: through the camera fragment fed a synthetic
 * pulse, through the Bluetooth monitor screens, and by picking values by hand. Each test checks
 * the shown values, the result screen and the value uploaded for the signed-in user. Pulse
 * supplies the camera set-up, the pulse feed, following started activities and reading uploads,
 * while StandIn signs users in and reads the server's rows. Camera results are checked within
 * tolerances, since the wave's shape shifts the estimate.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.fennonex.cardioface.BloodPressureFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.bloodpressure.BloodPressureBTFixActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDeviceMeasureFragment2;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureHandMeasureFragment;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** M2: blood pressure by camera, by a Bluetooth monitor (screens only) and by hand. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    /**
     * Builds the measure screen as its tile opens it, with no extras, then idles 100 ms so its
     * fragments are in place.
     */
    private static BloodPressureMeasureActivity openFromTile() {
        BloodPressureMeasureActivity a = Robolectric.buildActivity(BloodPressureMeasureActivity.class).setup().get();
        Pulse.idle(100);
        return a;
    }

    @Test
    public void fingerOnCameraGivesPressureResult() throws Exception {
        String user = StandIn.signIn("bp_tile");
        BloodPressureMeasureActivity a = openFromTile();
        BloodPressureFragment f = Pulse.fragment(a, BloodPressureFragment.class);
        Pulse.start(f, true);
        // The wave view is passed so the feed draws it; without it there is no K and no pressure
        // estimate.
        Pulse.feed(f, 72, 4, 30000, f.getView().findViewById(R.id.cardio_wave2));

        // At 72 a minute the code's base is 120/80; the wave's shape (K about 0.45) adds a little.
        String high = ((TextView) f.getView().findViewById(R.id.bmp_info_high_blood_pressure)).getText().toString();
        String low = ((TextView) f.getView().findViewById(R.id.bmp_info_low_blood_pressure)).getText().toString();
        // 121 is the 120 base plus the wave's share; 4 and 3 are the allowed distances.
        Pulse.assertNear(121, high, 4);
        Pulse.assertNear(81, low, 3);
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof BloodPressureResultActivity);
        // The result screen and the upload both carry the same "high/low" text the fragment
        // showed.
        assertEquals(high + "/" + low, ((TextView) result.findViewById(R.id.result_value)).getText().toString());
        assertEquals(high + "/" + low, Pulse.uploaded(user, "bloodPressure"));
    }

    @Test
    public void liftingAfterTheRateWithoutAPressureEstimateStoresNoZeros() throws Exception {
        StandIn.signIn("bp_lift");
        BloodPressureMeasureActivity a = openFromTile();
        BloodPressureFragment f = Pulse.fragment(a, BloodPressureFragment.class);
        Pulse.start(f, true);
        // The wave view is not drawn, so there is no K and the pressure stays "000".
        Pulse.feedUntilAskedToLiftThenLift(f);

        assertEquals("≈000", ((TextView) f.getView().findViewById(R.id.bmp_info_high_blood_pressure)).getText().toString());
        // No result screen is started after the lift, so no zero reading is passed on.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deviceTabOpensMonitorScreenAndHandTabStoresValues() throws Exception {
        String user = StandIn.signIn("bp_hand");
        BloodPressureMeasureActivity a = openFromTile();

        // The device tab's start button opens the monitor screen, which is followed from the
        // measure activity's started intents.
        Pulse.fragment(a, BloodPressureDeviceMeasureFragment2.class).getView().findViewById(R.id.cc_start).performClick();
        Activity monitor = Pulse.follow(a);
        assertTrue(monitor instanceof BloodPressureBTFixActivity);
        // No Bluetooth I/O in the code: it asks for Bluetooth and toggles its button.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(monitor).getNextStartedActivityForResult().intent.getAction());
        // One click turns the button's label to the re-measure text.
        TextView button = (TextView) monitor.findViewById(R.id.btn_stop_measure);
        button.performClick();
        assertEquals(monitor.getString(R.string.re_measurement), button.getText().toString());

        // Gallery positions are the value minus the list's first entry: 135 is position 85 of a
        // list from 50, and 85 is position 55 of a list from 30.
        BloodPressureHandMeasureFragment hand = Pulse.fragment(a, BloodPressureHandMeasureFragment.class);
        ((Gallery) hand.getView().findViewById(R.id.gallary_height)).setSelection(135 - 50);
        ((Gallery) hand.getView().findViewById(R.id.gallary_weight)).setSelection(85 - 30);
        // The idle lets the picks settle before Enter reads them.
        Pulse.idle(100);
        hand.getView().findViewById(R.id.buttonEnter).performClick();
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof BloodPressureResultActivity);
        assertEquals("135/85", ((TextView) result.findViewById(R.id.result_value)).getText().toString());
        assertEquals("135/85", Pulse.uploaded(user, "bloodPressure"));
        // Hand entries are marked "type:hand;" in the server's row.
        assertTrue(StandIn.rows(user, "bloodPressure").contains("type:hand;"));
    }

    @Test
    public void directVariantStoresAndCloses() throws Exception {
        String user = StandIn.signIn("bp_direct");
        // The direct variant is built straight away, with no tile in between.
        BloodPressureDirectMeasureActivity a = Robolectric.buildActivity(BloodPressureDirectMeasureActivity.class).setup().get();
        Pulse.idle(100);
        BloodPressureFragment f = Pulse.fragment(a, BloodPressureFragment.class);
        Pulse.start(f, true);
        Pulse.feed(f, 90, 4, 30000, f.getView().findViewById(R.id.cardio_wave2));

        // The screen closes itself once the measurement ends; the stored value is then read from
        // the server.
        assertTrue(a.isFinishing());
        // At 90 a minute the code's base is 139/91; the wave's shape (K about 0.45) adds a little.
        String[] bp = Pulse.uploaded(user, "bloodPressure").split("/");
        // At 90 a minute the base is 139/91, plus the wave's share, within 4 and 3.
        Pulse.assertNear(140, bp[0], 4);
        Pulse.assertNear(92, bp[1], 3);
    }

    @Test
    public void leavingTheScreenLetsTheCameraGo() throws Exception {
        StandIn.signIn("bp_pause");
        ActivityController<BloodPressureDirectMeasureActivity> c = Robolectric.buildActivity(BloodPressureDirectMeasureActivity.class).setup();
        Pulse.idle(100);
        BloodPressureFragment f = Pulse.fragment(c.get(), BloodPressureFragment.class);
        Pulse.start(f, true);
        // Three seconds of pulse without the wave view is enough to have the camera open; its
        // private mCamera field is read by reflection.
        Pulse.feed(f, 72, 4, 3000);
        android.hardware.Camera camera = ReflectionHelpers.getField(f, "mCamera");

        // Pausing alone, without stop or destroy, must clear the field and release the camera held
        // before.
        c.pause();
        assertNull(ReflectionHelpers.getField(f, "mCamera"));
        assertTrue(shadowOf(camera).isReleased());
    }
}
