package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fennonex.cardioface.HeartRateFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartRateMeasureTest {

    @Before
    public void setUp() {
        StandIn.server();
        Pulse.cameras();
    }

    @Test
    public void fingerPulseGivesHeartRateResult() throws Exception {
        String user = Pulse.signIn("hr_tile");
        HeartRateMeasureActivity a = Robolectric.buildActivity(HeartRateMeasureActivity.class).setup().get();
        Pulse.idle(100);
        HeartRateFragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof HeartRateFragment) f = (HeartRateFragment) x;
        }
        f.getView().findViewById(R.id.cc_time_dao).performClick();
        f.getView().findViewById(R.id.phoneMeasureMask).performClick();
        Pulse.feed(f, "mCamera", 72, 4, true, 62000);
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof HeartrateResultActivity);
        assertEquals("75", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        StandIn.waitFor(() -> Pulse.rows(user, "heartRate").contains("\"cc_value\":\"75\""));
    }
}
