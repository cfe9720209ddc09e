package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.os.PowerManager;
import android.widget.TextView;

import com.fennonex.cardioface.BreathRateCardioFragment;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateResultActivity;
import comm.cchong.Measure.breatheRate.BreathRateSoundFragment;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BreathRateTest {

    @Test
    public void fiveBreathsAtTheMicrophoneGiveFivePerMinute() throws Exception {
        String user = UserSteps.signIn("breath_mic");
        // Child 1 of the tab strip is the microphone tab; child 2, used below, is the hand-entry
        // tab.
        BreathRateMeasureActivity host = (BreathRateMeasureActivity) UserSteps.tile(R.id.measure_cardiogram);
        ((android.view.ViewGroup) host.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(1).performClick();
        BreathRateSoundFragment sound = UserSteps.fragment(host, BreathRateSoundFragment.class);
        // Five breaths, each two seconds of breathing out and two of quiet, then quiet.
        UserSteps.Mic mic = UserSteps.mic(s -> s < 20 && s % 4 < 2, 2);
        // Tapping the mask starts the minute.
        sound.getView().findViewById(R.id.phoneMeasureMask).performClick();
        UserSteps.idle(200);
        TextView count = (TextView) sound.getView().findViewById(R.id.bmp_info);
        // By the predicate the last loud stretch ends at second 18. The wait goes well past that
        // on the microphone's position and until the count reads 5.
        UserSteps.until(() -> mic.pos.get() > 26 * 8000 && "5".equals(count.getText().toString()));
        // The screen stays on while the minute runs, and no longer.
        PowerManager.WakeLock screenOn = ReflectionHelpers.getField(sound, "mWakeLock");
        assertTrue(screenOn.isHeld());
        // 61 seconds covers the rest of the minute, and the lock must be released by its end.
        UserSteps.idle(61000);
        assertTrue(!screenOn.isHeld());

        Activity result = UserSteps.follow(host);
        assertTrue(result instanceof BreathRateResultActivity);
        assertEquals("5", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        // The upload is polled on the server's rows for the value 5.
        StandIn.waitFor(() -> StandIn.rows(user, "breathRate").contains("\"cc_value\":\"5\""));
        UserSteps.claimCoins(result, user);
        // Booked as breathing-rate coins, leaving the heart-rate ones to be claimed.
        assertTrue(StandIn.get("/api/do_coin.php?Action=openCoinStore&username=" + user).contains("<li>breathRateCoin: +3</li>"));
    }

    @Test
    public void leavingDuringTheMinuteStoresNoRate() throws Exception {
        UserSteps.signIn("breath_leave");
        MainActivity main = UserSteps.home();
        // Opened through the home menu so the started intent can be built into a controller, which
        // the test can pause and resume.
        main.getSupportFragmentManager().findFragmentByTag("MeasureMenuFragment").getView().findViewById(R.id.measure_cardiogram).performClick();
        ActivityController<BreathRateMeasureActivity> c = Robolectric.buildActivity(BreathRateMeasureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BreathRateMeasureActivity host = c.get();
        UserSteps.idle(100);
        ((android.view.ViewGroup) host.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(1).performClick();
        BreathRateSoundFragment sound = UserSteps.fragment(host, BreathRateSoundFragment.class);
        // Breaths without end: two seconds out, two quiet.
        UserSteps.Mic mic = UserSteps.mic(s -> s % 4 < 2, 2);
        sound.getView().findViewById(R.id.phoneMeasureMask).performClick();
        UserSteps.idle(200);
        // Waits past 6 × 8000 on the microphone's position, well inside the minute.
        UserSteps.until(() -> mic.pos.get() > 6 * 8000);
        // The phone rings: the screen is left and comes back before the minute is over.
        c.pause().resume();
        UserSteps.idle(61000);
        // After the interrupted minute there is neither a local record for today nor a result
        // screen.
        assertFalse(BodyCheckStore.hasDataByToday(host, "breathRate"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void rateTypedByHandIsStoredAsHandEntry() throws Exception {
        String user = UserSteps.signIn("breath_hand");
        BreathRateMeasureActivity host = (BreathRateMeasureActivity) UserSteps.tile(R.id.measure_cardiogram);
        ((android.view.ViewGroup) host.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(2).performClick();
        UserSteps.idle(200);
        // The picker starts at 16 breaths a minute; the user picks 18.
        android.widget.Gallery picker = (android.widget.Gallery) host.findViewById(R.id.gallary_heartrate);
        // Positions start at 1 breath, so position 15 is 16 and position 17 is 18.
        assertEquals(15, picker.getSelectedItemPosition());
        picker.setSelection(17);
        UserSteps.click(host, R.id.buttonEnter);

        Activity result = UserSteps.follow(host);
        assertEquals("18", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        // (?s) lets the dot cross line breaks, so the value and then the hand marker may sit
        // anywhere in the rows.
        StandIn.waitFor(() -> StandIn.rows(user, "breathRate").matches("(?s).*\"cc_value\":\"18\".*type:hand;.*"));
    }

    @Test
    public void fingerPulseOnTheCameraGivesAQuarterOfTheHeartRate() throws Exception {
        String user = UserSteps.signIn("breath_camera");
        // Earlier camera infos are cleared so only one camera, facing back at id 0, is registered.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        BreathRateMeasureActivity host = (BreathRateMeasureActivity) UserSteps.tile(R.id.measure_cardiogram);
        BreathRateCardioFragment camera = UserSteps.fragment(host, BreathRateCardioFragment.class);
        camera.getView().findViewById(R.id.cc_time_dao).performClick();
        UserSteps.idle(100);
        camera.getView().findViewById(R.id.phoneMeasureMask).performClick();
        // A fingertip lit red by the torch, its brightness rising and falling 72 times a minute,
        // one frame every 40 ms until the minute's sweep ends and the camera is let go.
        for (int t = 0; t < 62000; t += 40) {
            // mCamera is read for each frame. It turns null when the fragment lets the camera go
            // at the end of the minute, which ends the loop before 62 s.
            Camera c = ReflectionHelpers.getField(camera, "mCamera");
            if (c == null) break;
            Camera.Size size = c.getParameters().getPreviewSize();
            // The preview buffer has 12 bits per pixel: a full-size brightness plane followed by
            // half as many bytes of interleaved colour.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // Brightness is 110 + round(4 sin(2π·72·t/60000)), with t the uptime clock. It ranges
            // from 106 to 114, one cycle every 833 ms, about 21 frames per beat.
            Arrays.fill(frame, 0, size.width * size.height, (byte) (110 + Math.round(4 * Math.sin(2 * Math.PI * 72 * SystemClock.uptimeMillis() / 60000.0))));
            for (int i = size.width * size.height; i < frame.length; i += 2) {
                // Each colour pair is 200, then the neutral 128.
                frame[i] = (byte) 200;
                frame[i + 1] = (byte) 128;
            }
            shadowOf(c).invokePreviewCallback(frame);
            // Idling 40 ms moves the uptime clock, so the next frame's brightness follows the
            // sine.
            UserSteps.idle(40);
        }

        // A quarter of the heart rate: 72 / 4.
        Activity result = UserSteps.follow(host);
        assertTrue(result instanceof BreathRateResultActivity);
        assertEquals("18", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        StandIn.waitFor(() -> StandIn.rows(user, "breathRate").contains("\"cc_value\":\"18\""));
    }
}
