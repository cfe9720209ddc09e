/*
 * Tests the stress measurement, in which the user picks an answer and the front camera then
 * watches the face for about 30 s. Each test first resets the cameras and the local database
 * through Pulse.setUp. It builds one of the two stress screens, chooses an answer on the face
 * fragment and presses show-result, which opens a camera. Pulse.feed then pushes frames that pulse
 * at a set rate into that camera. Results are read from the screen the app opens next and from the
 * rows the StandIn server received for the signed-in user.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliKangyaResultActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** M9: the stress test (an answer, then 30 s of the face on the front camera). */
@RunWith(RobolectricTestRunner.class)
public class StressTestMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    /**
     * Clicks the answer at that position in the key list, then show-result; the camera is open
     * once this returns, so frames can be fed only after it.
     */
    private static WidgetHeartrateFaceFragment startWithAnswer(FragmentActivity a, int answer) {
        WidgetHeartrateFaceFragment f = Pulse.fragment(a, WidgetHeartrateFaceFragment.class);
        ((ViewGroup) f.getView().findViewById(R.id.yalizhishu_keylist)).getChildAt(answer).performClick();
        f.getView().findViewById(R.id.yalizhishu_show_result).performClick();
        return f;
    }

    @Test
    public void faceRateAndAnswerGiveScore() throws Exception {
        String user = StandIn.signIn("stress_tab");
        XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class).setup().get();
        Pulse.idle(100);
        WidgetHeartrateFaceFragment f = startWithAnswer(a, 1);
        // Pulse.setUp registered the back camera as id 0 and the front camera as id 1, so id 1
        // shows that the front camera was chosen.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Feeds 31 s of frames at 70 bpm, a little more than the 30 s run, so the measurement ends
        // inside the feed.
        Pulse.feed(f, 70, 4, 31000);

        // Answer 1 scores 80; at 70 a minute 90 - 70 + 80 = 100, above 90 cut to (100 - 90) / 4 + 90.
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof XinliKangyaResultActivity);
        // Worked example: the excess of 10 over 90 divided by 4 gives 2 once the half is dropped,
        // and 90 + 2 = 92.
        assertEquals("92", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("92", Pulse.uploaded(user, "xinliKangya"));
    }

    @Test
    public void runLeftBehindGivesNoLateScore() throws Exception {
        String user = StandIn.signIn("stress_pause");
        // The data recorder's row: stores the score and closes.
        ActivityController<XinliKangyaDirectMeasureActivity> c = Robolectric.buildActivity(XinliKangyaDirectMeasureActivity.class).setup();
        Pulse.idle(100);
        WidgetHeartrateFaceFragment f = startWithAnswer(c.get(), 0);
        // Only 8 s of the 30 s run are fed before the screen is paused.
        Pulse.feed(f, 70, 4, 8000);
        c.pause();
        // Moves the clock well past where the run would have ended, to show that no timer finishes
        // it while paused.
        Pulse.idle(30000);
        assertFalse(c.get().isFinishing());
        // Gives any upload thread real time to reach the server before the rows are checked.
        Thread.sleep(300);
        assertFalse(StandIn.rows(user, "xinliKangya").contains("cc_value"));
    }

    @Test
    public void onlyAFrontCameraAtIdZeroIsOpened() throws Exception {
        // Replaces the two default cameras with a single front camera, so its id is 0 instead of
        // 1.
        Pulse.cameras(Camera.CameraInfo.CAMERA_FACING_FRONT);
        XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class).setup().get();
        Pulse.idle(100);
        startWithAnswer(a, 1);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
