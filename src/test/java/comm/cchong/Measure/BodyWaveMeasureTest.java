package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fennonex.cardioface.BodyWaveFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BodyWaveMeasureTest {

    @Before
    public void setUp() {
        Pulse.setUp();
    }

    @Test
    public void quickCheckFromMeasureButton() throws Exception {
        String user = Pulse.signIn("bw_tile");
        BodyWaveActivity a = Robolectric.buildActivity(BodyWaveActivity.class).setup().get();
        Pulse.idle(100);
        BodyWaveFragment f = (BodyWaveFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        f.getView().findViewById(R.id.cc_time_dao).performClick();
        Pulse.idle(100);
        long now = SystemClock.uptimeMillis();
        f.getView().findViewById(R.id.phoneMeasureMask).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 600, 0));
        for (int i = 0; i < 40; i++) {
            Pulse.feed(f, "mCamera", 72, 4, true, 1000, f.getView().findViewById(R.id.cardio_wave2));
            System.out.println("S " + i + " " + ((TextView) f.getView().findViewById(R.id.bmp_info_high_blood_pressure)).getText() + "/"
                + ((TextView) f.getView().findViewById(R.id.bmp_info_low_blood_pressure)).getText() + " hr " + ((TextView) f.getView().findViewById(R.id.bmp_info_hr)).getText()
                + " K " + ((TextView) f.getView().findViewById(R.id.bmp_info_k)).getText() + " cam " + ReflectionHelpers.getField(f, "mCamera"));
        }
        Activity result = Pulse.follow(a);
        System.out.println("RESULT " + result + " " + result.getIntent().getExtras());
    }
}
