/*
 * Drives the cardiogram wave screen in both of its host activities through one full start, capture
 * and stop cycle, using the Pulse helpers for setup, idling and feeding simulated camera frames.
 * The hosts are checked in turn inside one loop, so a failure stops at the first host that breaks.
 * The test reads private fields ("mCamera", "bPressed", "mValues") by reflection, so renaming them
 * in the fragment or the wave view breaks it.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fennonex.cardioface.CardioGramFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.cardiogram.CardioGramDirectMeasureActivity;
import comm.cchong.Measure.cardiogram.CardioGramMeasureActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** M10: the ECG-style wave display; nothing in the app starts it, so it is opened directly. */
@RunWith(RobolectricTestRunner.class)
public class CardioGramMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    @Test
    public void startShowsTheWaveAndStopReleasesTheCamera() throws Exception {
        // Both activities host the same CardioGramFragment, so the same steps and expectations
        // apply to each.
        for (Class<? extends FragmentActivity> host : Arrays.asList(CardioGramMeasureActivity.class, CardioGramDirectMeasureActivity.class)) {
            FragmentActivity a = Robolectric.buildActivity(host).setup().get();
            Pulse.idle(100);
            CardioGramFragment f = Pulse.fragment(a, CardioGramFragment.class);
            TextView button = (TextView) f.getView().findViewById(R.id.btn_start);
            button.performClick();
            // The start button is also the stop button: its label switches to 停止 on start and back
            // to 开始 after the second click below.
            assertEquals("停止", button.getText().toString());
            Camera first = ReflectionHelpers.getField(f, "mCamera");
            // Twenty seconds of frames at 72 beats a minute let the rate settle, which is what the
            // camera swap checked next depends on.
            Pulse.feed(f, 72, 4, 20000);

            // Once the rate is stable the camera is let go and opened afresh, and the wave goes on.
            assertTrue(shadowOf(first).isReleased());
            // The short idle gives the fragment time to open its new camera before the field is
            // read again.
            Pulse.idle(100);
            Camera second = ReflectionHelpers.getField(f, "mCamera");
            assertNotNull(second);
            assertNotSame(first, second);
            Pulse.feed(f, 72, 4, 5000);
            Object wave = f.getView().findViewById(R.id.cardio_wave2);
            assertTrue(ReflectionHelpers.<Boolean>getField(wave, "bPressed"));
            // More than 100 stored samples shows that the five further seconds of frames reached
            // the wave view after the camera swap.
            assertTrue(ReflectionHelpers.<float[]>getField(wave, "mValues").length > 100);
            assertEquals("正在采集数据...", ((TextView) f.getView().findViewById(R.id.guide_info)).getText().toString());

            button.performClick();
            // Stopping clears the fragment's camera field as well as releasing the second camera.
            assertNull(ReflectionHelpers.getField(f, "mCamera"));
            assertTrue(shadowOf(second).isReleased());
            assertEquals("开始", button.getText().toString());
        }
    }
}
