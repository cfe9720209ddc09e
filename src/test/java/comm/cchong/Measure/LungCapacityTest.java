package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.lungsbreathe.LungsBreatheFragment;
import comm.cchong.Measure.lungsbreathe.LungsBreatheResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LungCapacityTest {

    @Test
    public void blowAtTheMicrophoneGivesLungCapacity() throws Exception {
        String user = UserSteps.signIn("lungs_mic");
        // Quiet for four seconds of sound, then a strong blow for eight, then quiet; a read of the
        // microphone takes 50 ms, so the eight seconds of sound pass in about one second.
        UserSteps.Mic mic = UserSteps.mic(s -> s >= 4 && s < 12, 50);
        Activity host = UserSteps.tile(R.id.measure_lungs_breathe);
        UserSteps.idle(400);
        Thread detector = ReflectionHelpers.getField(UserSteps.fragment((FragmentActivity) host, LungsBreatheFragment.class), "mRecord");
        UserSteps.until(() -> mic.served.containsKey(12 * 8000L + 4000));
        // The detector times the blow from its first loud frame to its first quiet one (each frame
        // ends with the read that starts half-way through its second), at full strength 1.5 l a second.
        double seconds = (mic.served.get(12 * 8000L + 4000) - mic.served.get(4 * 8000L + 4000)) / 1000.0;
        UserSteps.idle(5000);

        Activity result = UserSteps.follow(host);
        assertTrue(result instanceof LungsBreatheResultActivity);
        int ml = Integer.parseInt(((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals(1500 * seconds, ml, 150 * seconds + 30);
        StandIn.waitFor(() -> StandIn.rows(user, "lungsBreath").contains("\"cc_value\":\"" + ml + "\""));
        UserSteps.claimCoins(result, user);
        // Once the blow is measured the recording thread ends.
        detector.join(2000);
        assertTrue(!detector.isAlive());
    }
}
