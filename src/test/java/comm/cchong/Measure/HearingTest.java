package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.listening.ListenMeasureFragment;
import comm.cchong.testutil.StandIn;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HearingTest {

    /** Plays the tone shown and answers that it was heard; returns the pitch of the samples played (Hz, from their zero crossings). */
    private static int playAndHear(Activity a) {
        UserSteps.click(a, R.id.buttonPlay);
        UserSteps.click(a, R.id.buttonAnswer2);
        UserSteps.idle(2600);
        short[] tone = UserSteps.fragment((FragmentActivity) a, ListenMeasureFragment.class).buf;
        int crossings = 0;
        for (int i = 1; i < tone.length; i++) {
            if ((tone[i - 1] < 0) != (tone[i] < 0)) crossings++;
        }
        return crossings * 44100 / tone.length / 2;
    }

    @Test
    public void tonesHeardGiveTheHearingRange() throws Exception {
        String user = UserSteps.signIn("hearing");
        // Headphones plugged in before the test starts.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        Activity a = UserSteps.tile(R.id.measure_tingli);

        // From 20 kHz down in the coarse steps of "Next": 15 kHz is the highest tone heard...
        for (int i = 0; i < 5; i++) UserSteps.click(a, R.id.buttonNext);
        assertEquals("15000Hz", ((TextView) a.findViewById(R.id.textFrequency)).getText().toString());
        assertEquals(15000, playAndHear(a), 150);
        // ...and 300 Hz, 16 steps further down, the lowest.
        for (int i = 0; i < 16; i++) UserSteps.click(a, R.id.buttonNext);
        assertEquals(300, playAndHear(a), 5);
        UserSteps.click(a, R.id.commit);

        Activity result = UserSteps.follow(a);
        assertEquals("300", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("15000", ((TextView) result.findViewById(R.id.bmp_info2)).getText().toString());
        StandIn.waitFor(() -> StandIn.rows(user, "listen").contains("\"cc_value\":\"300~15000  \""));
        UserSteps.claimCoins(result, user);
    }
}
