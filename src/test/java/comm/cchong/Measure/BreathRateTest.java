package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateResultActivity;
import comm.cchong.Measure.breatheRate.BreathRateSoundFragment;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BreathRateTest {

    @Test
    public void fiveBreathsAtTheMicrophoneGiveFivePerMinute() throws Exception {
        String user = UserSteps.signIn("breath_mic");
        BreathRateMeasureActivity host = (BreathRateMeasureActivity) UserSteps.tile(R.id.measure_cardiogram);
        ((android.view.ViewGroup) host.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(1).performClick();
        BreathRateSoundFragment sound = UserSteps.fragment(host, BreathRateSoundFragment.class);
        // Five breaths, each two seconds of breathing out and two of quiet, then quiet.
        UserSteps.Mic mic = UserSteps.mic(s -> s < 20 && s % 4 < 2, 2);
        sound.getView().findViewById(R.id.phoneMeasureMask).performClick();
        UserSteps.idle(200);
        TextView count = (TextView) sound.getView().findViewById(R.id.bmp_info);
        UserSteps.until(() -> mic.pos.get() > 26 * 8000 && "5".equals(count.getText().toString()));
        UserSteps.idle(61000);

        Activity result = UserSteps.follow(host);
        assertTrue(result instanceof BreathRateResultActivity);
        assertEquals("5", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        StandIn.waitFor(() -> UserSteps.rows(user, "breathRate").contains("\"cc_value\":\"5\""));
        UserSteps.claimCoins(result, user);
    }
}
