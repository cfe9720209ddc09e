/*
 * Runs the blood-oxygen measurement through the same Pulse helpers as the heart-rate tests. Frames
 * at a chosen pulse are fed for 62 seconds, and the value shown and uploaded is compared with a
 * fixed number. The tile variant ends on the result screen, while the direct variant stores the
 * value and finishes itself.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fennonex.cardioface.OxygenFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M4: blood oxygen, derived by the code from the pulse rate the camera finds. */
@RunWith(RobolectricTestRunner.class)
public class OxygenMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    @Test
    public void pulseAt90GivesOxygen96() throws Exception {
        String user = StandIn.signIn("oxy_tile");
        OxygenMeasureActivity a = Robolectric.buildActivity(OxygenMeasureActivity.class).setup().get();
        Pulse.idle(100);
        OxygenFragment f = Pulse.fragment(a, OxygenFragment.class);
        Pulse.start(f, false);
        Pulse.feed(f, 90, 4, 62000);

        // 98 - (90 - 60) / 12
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof OxygenResultActivity);
        // The asserted 96 matches the formula above with the quotient cut to a whole number: 30 /
        // 12 gives 2, and 98 - 2 = 96.
        assertEquals("96", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("96", Pulse.uploaded(user, "oxygen"));
    }

    @Test
    public void directVariantStoresAndCloses() throws Exception {
        String user = StandIn.signIn("oxy_direct");
        OxygenDirectMeasureActivity a = Robolectric.buildActivity(OxygenDirectMeasureActivity.class).setup().get();
        Pulse.idle(100);
        OxygenFragment f = Pulse.fragment(a, OxygenFragment.class);
        Pulse.start(f, false);
        Pulse.feed(f, 120, 4, 62000);

        // The direct variant closes itself instead of showing a result; the expected 94 follows
        // from the formula below with 12 / 15 cut to 0.
        assertTrue(a.isFinishing());
        // 94 - (120 - 108) / 15
        assertEquals("94", Pulse.uploaded(user, "oxygen"));
    }
}
