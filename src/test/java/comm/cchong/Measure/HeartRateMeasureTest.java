/*
 * Runs the fingertip heart-rate measurement end to end under Robolectric: Pulse prepares the
 * camera environment before each test, starts the fragment, feeds it simulated frames and then
 * follows the activity it launches. The tile variant must end on a result screen and upload the
 * value it shows. A feed without pulse must end on the failed screen with nothing stored, and the
 * direct variant must store the value and finish itself. The last test checks which camera id is
 * opened when the front camera is listed first. Stored rows are read back from the StandIn server
 * under the signed-in user name.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.cardioface.HeartRateFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateFailedActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** M3: heart rate from the fingertip on the back camera. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    /**
     * Builds the activity directly rather than clicking a tile; the 100 ms idle lets pending work
     * settle before the fragment is looked up.
     */
    private HeartRateMeasureActivity openFromTile() {
        HeartRateMeasureActivity a = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
        Pulse.idle(100);
        return a;
    }

    @Test
    public void fingerPulseGivesHeartRateResult() throws Exception {
        String user = StandIn.signIn("hr_tile");
        HeartRateMeasureActivity a = openFromTile();
        HeartRateFragment f = Pulse.fragment(a, HeartRateFragment.class);
        Pulse.start(f, false);
        // 62 seconds of frames at 72 beats a minute carry the measurement to its end, after which
        // the activity starts the next screen.
        Pulse.feed(f, 72, 4, 62000);

        // 72 beats a minute, shown and stored as the code's rate (+3).
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof HeartrateResultActivity);
        String shown = ((TextView) result.findViewById(R.id.bmp_info)).getText().toString();
        Pulse.assertNear(75, shown, 2);
        // The uploaded value is compared as the same string the screen shows, not as a number.
        assertEquals(shown, Pulse.uploaded(user, "heartRate"));
        // Under the result: recommended news from the server and the health plans.
        ListView news = (ListView) result.findViewById(R.id.listViewNews);
        // The news list fills from a server reply, so the test polls instead of asserting at once.
        Pulse.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        result.findViewById(R.id.workout_fast).performClick();
        assertEquals(FastExeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coveredLensWithoutPulseEndsOnFailedScreen() throws Exception {
        String user = StandIn.signIn("hr_still");
        HeartRateMeasureActivity a = openFromTile();
        HeartRateFragment f = Pulse.fragment(a, HeartRateFragment.class);
        Pulse.start(f, false);
        // The rate and duration are the same as in the first test, but with 0 instead of 4 as the
        // third argument, which leaves no usable pulse.
        Pulse.feed(f, 72, 0, 62000);

        assertTrue(Pulse.follow(a) instanceof HeartRateFailedActivity);
        // The pause gives any upload time to reach the server, so the check below cannot pass just
        // because nothing had arrived yet.
        Thread.sleep(300);
        assertFalse(StandIn.rows(user, "heartRate").contains("cc_value"));
    }

    @Test
    public void directVariantStoresAndCloses() throws Exception {
        String user = StandIn.signIn("hr_direct");
        HeartRateDirectMeasureActivity a = Robolectric.buildActivity(HeartRateDirectMeasureActivity.class).setup().get();
        Pulse.idle(100);
        HeartRateFragment f = Pulse.fragment(a, HeartRateFragment.class);
        Pulse.start(f, false);
        Pulse.feed(f, 90, 4, 62000);

        assertTrue(a.isFinishing());
        // 90 beats come back as 93, the same +3 shift as in the tile test.
        Pulse.assertNear(93, Pulse.uploaded(user, "heartRate"), 2);
    }

    @Test
    public void backCameraListedAfterTheFrontOneIsOpened() throws Exception {
        // With the front camera listed as id 0 and the back one as id 1, the fragment must open id
        // 1.
        Pulse.cameras(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK);
        Pulse.start(Pulse.fragment(openFromTile(), HeartRateFragment.class), false);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
