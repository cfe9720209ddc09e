/*
 * Runs the quick body check screens in Robolectric by feeding a synthetic pulse to the camera
 * fragment. It checks the result screen's pressure, rate, oxygen and K, the values uploaded for
 * the user, the emotion result and the calibration by hand. Variants cover the emotion screen for
 * Chinese users, a data-recorder entry that skips the result screen, a repeated measurement and
 * lifting the finger early. Pulse supplies the feed, activity following and upload reads.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.fennonex.cardioface.BodyWaveFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.Measure.emoface.EmokitResultActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.testutil.StandIn;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M1: the quick body check (pressure, rate, oxygen, K, wave, emotion) and calibration by hand. */
@RunWith(RobolectricTestRunner.class)
public class BodyWaveMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The wave view is passed so K, and with it the pressure, can be estimated. Thirty seconds of
     * pulse carries the measurement through to the next screen.
     */
    private static void measure(BodyWaveFragment f, int bpm) {
        Pulse.start(f, true);
        Pulse.feed(f, bpm, 4, 30000, f.getView().findViewById(R.id.cardio_wave2));
    }

    @Test
    public void quickCheckThenCalibrationByHand() throws Exception {
        String user = StandIn.signIn("bw_tile");
        BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class).setup().get();
        Pulse.idle(100);
        measure((BodyWaveFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment), 72);

        // The code's values at 72 a minute: rate +3, oxygen 98 - 12/12, pressure from the rate and the wave's K.
        Activity result = Pulse.follow(a);
        assertTrue(result instanceof BodyWaveResultActivity);
        String[] bp = text(result, R.id.blood_pressure_value).split("/");
        Pulse.assertNear(121, bp[0], 4);
        Pulse.assertNear(81, bp[1], 3);
        // The rate and pressure vary with the fed wave, hence the tolerances; oxygen is compared
        // exactly.
        Pulse.assertNear(75, text(result, R.id.heartrate_value), 2);
        assertEquals("97", text(result, R.id.oxygen_value));
        float k = Float.parseFloat(text(result, R.id.kkk_value));
        assertTrue("K " + k, k > 0.4f && k < 0.5f);
        assertEquals(bp[0] + "/" + bp[1], Pulse.uploaded(user, "bloodPressure"));
        assertEquals(text(result, R.id.heartrate_value), Pulse.uploaded(user, "heartRate"));
        assertEquals("97", Pulse.uploaded(user, "oxygen"));
        // K is uploaded as Float.toString of the shown value, so the parsed float's text must
        // match it.
        assertEquals(String.valueOf(k), Pulse.uploaded(user, "kkk"));
        // The wave is uploaded as a bracketed list.
        assertTrue(Pulse.uploaded(user, "wave").startsWith("["));
        // The emotion service's verdict on the measured rates.
        assertTrue(Pulse.uploaded(user, "emo").matches("\\w+[+-];\\w+[+-];\\[.*\\]"));

        // Calibration starts from the result screen, which passes the average measured rate as
        // "average_hr".
        result.findViewById(R.id.btn_fix).performClick();
        Activity fix = Pulse.follow(result);
        assertTrue(fix instanceof MeasureFixByHandActivity);
        int average = fix.getIntent().getIntExtra("average_hr", 0);
        Pulse.assertNear(72, String.valueOf(average), 3);
        ((Gallery) fix.findViewById(R.id.gallary_height)).setSelection(130 - 50);
        ((Gallery) fix.findViewById(R.id.gallary_weight)).setSelection(85 - 30);
        // The picks are positions 80 and 55, which are the wanted values minus the lists' first
        // entries, 50 and 30.
        fix.findViewById(R.id.buttonEnter).performClick();
        Pulse.waitFor(() -> fix.isFinishing());
        // The calibration is kept in preference "cc3" as the two picks and the average joined by
        // slashes.
        assertEquals("130/85/" + average, PreferenceUtils.get(fix, "cc3", ""));
    }

    @Test
    public void emotionTabGivesEmotionResult() throws Exception {
        StandIn.signIn("bw_emo");
        // The emotion service's detail screen is shown to Chinese users.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "lang", "zh-rCN");
        // The language preference is set before the screen is built.
        XinliMeasureActivity a = Robolectric.buildActivity(XinliMeasureActivity.class).setup().get();
        Pulse.idle(100);
        measure(Pulse.fragment(a, BodyWaveFragment.class), 80);

        Activity result = Pulse.follow(a);
        assertTrue(result instanceof BodyWaveResultActivity);
        // The result screen closes itself and starts the emotion screen, which is then followed
        // from it.
        Pulse.waitFor(() -> result.isFinishing());
        Activity emotion = Pulse.follow(result);
        assertTrue(emotion instanceof EmokitResultActivity);
        // The emotion text must hold more than its fixed prefix.
        assertTrue(text(emotion, R.id.image_emo_content).length() > "您的情绪：".length());
        assertTrue(text(emotion, R.id.image_emo_story).length() > 0);
    }

    @Test
    public void dataRecorderEmotionRowStoresAndCloses() throws Exception {
        String user = StandIn.signIn("bw_row");
        // These extras ask for no result screen and for the emotion to be fetched automatically.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), BodyWaveActivity.class)
                .putExtra("showResult", false).putExtra("getEmoAuto", true).putExtra("title", "emotion");
        BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class, row).setup().get();
        Pulse.idle(100);
        measure((BodyWaveFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment), 90);

        // 90 plus the code's 3 gives 93, within 2.
        Pulse.assertNear(93, Pulse.uploaded(user, "heartRate"), 2);
        assertTrue(Pulse.uploaded(user, "emo").matches("\\w+[+-];\\w+[+-];\\[.*\\]"));
        Pulse.waitFor(() -> a.isFinishing());
    }

    @Test
    public void secondMeasurementUsesOnlyItsOwnRates() throws Exception {
        StandIn.signIn("bw_twice");
        BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class).setup().get();
        Pulse.idle(100);
        BodyWaveFragment f = (BodyWaveFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Pulse.start(f, true);
        // Nine seconds at 110 a minute, then the finger lifts, and the same fragment measures
        // again at 66.
        Pulse.feed(f, 110, 4, 9000, f.getView().findViewById(R.id.cardio_wave2));
        Pulse.lift(f);
        measure(f, 66);

        // Every rate passed on in "emokit" must be near 66; a reading left over from the 110 run
        // would fail.
        ArrayList<Integer> rates = Pulse.follow(a).getIntent().getIntegerArrayListExtra("emokit");
        for (int rate : rates) {
            Pulse.assertNear(66, String.valueOf(rate), 3);
        }
    }

    @Test
    public void liftingAfterTheRateWithoutAPressureEstimateStoresNoZeros() throws Exception {
        StandIn.signIn("bw_lift");
        BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class).setup().get();
        Pulse.idle(100);
        BodyWaveFragment f = (BodyWaveFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Pulse.start(f, true);
        // The wave view is not drawn, so there is no K and the pressure stays "000".
        Pulse.feedUntilAskedToLiftThenLift(f);

        // The shown value stays at the fragment's placeholder, and no result screen follows.
        assertEquals("≈000", text(a, R.id.bmp_info_high_blood_pressure));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
