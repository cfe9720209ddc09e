package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckOpenHelper;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the camera measurements: a back (and front) camera, NV21 frames whose
 * brightness rises and falls at a given rate, a signed-in user and the stand-in server's rows.
 */
final class Pulse {
    static final long FRAME_MS = 40;
    private static Random noise;

    private Pulse() {
    }

    /**
     * The stand-in server, a fresh local database for this test's application (the app keeps its
     * store in statics), animations that follow the clock (by default a Robolectric idle runs them
     * to their end), and a back and a front camera.
     */
    static void setUp() {
        StandIn.server();
        ReflectionHelpers.setStaticField(BodyCheckStore.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(BodyCheckOpenHelper.class, "instance", null);
        ShadowChoreographer.setPaused(true);
        noise = new Random(7);
        cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** Replaces the device's cameras: camera id i faces facings[i]. */
    static void cameras(int... facings) {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Runs the main looper, moving its clock on a little each time, until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(10);
        }
    }

    /** Waits for the server to hold a row of that type for the user; its value. */
    static String uploaded(String user, String type) throws Exception {
        waitFor(() -> StandIn.rows(user, type).contains("cc_value"));
        Matcher m = Pattern.compile("\"cc_value\":\"([^\"]*)\"").matcher(StandIn.rows(user, type));
        m.find();
        return m.group(1);
    }

    /** The number shown is within tolerance of the expected one. */
    static void assertNear(int expected, String shown, int tolerance) {
        int v = Integer.parseInt(shown.trim());
        if (Math.abs(v - expected) > tolerance) {
            throw new AssertionError("expected " + expected + " +- " + tolerance + ", was " + shown);
        }
    }

    /**
     * Feeds the fragment's camera (its mCamera) one frame every 40 ms for ms milliseconds: a fingertip (or face)
     * lit red whose brightness swings by amp at bpm beats per minute (amp 0: no pulse), with a
     * little sensor noise. Stops early when the fragment lets the camera go.
     */
    static void feed(Object fragment, int bpm, int amp, long ms) {
        feed(fragment, bpm, amp, ms, null);
    }

    /** As above; the wave view is drawn after each frame as the screen would (Robolectric draws nothing). */
    static void feed(Object fragment, int bpm, int amp, long ms, View wave) {
        Canvas canvas = wave == null ? null : new Canvas(Bitmap.createBitmap(Math.max(1, wave.getWidth()), Math.max(1, wave.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += FRAME_MS) {
            Camera camera = ReflectionHelpers.getField(fragment, "mCamera");
            if (camera == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            double phase = 2 * Math.PI * bpm * SystemClock.uptimeMillis() / 60000.0;
            int y = 110 + (int) Math.round(amp * Math.sin(phase) + noise.nextDouble() * 2 - 1);
            shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, y, 200));
            if (canvas != null) {
                wave.draw(canvas);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    /** Builds the screen the activity started last (an explicit class or an action from the manifest). */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started");
        }
        ResolveInfo r = from.getPackageManager().resolveActivity(next, 0);
        Class<? extends Activity> c = Class.forName(r.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, next).setup().get();
        idle(100);
        return a;
    }

    /** The fragment of that class among the activity's fragments (pager tabs or layout). */
    static <T> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Opens the fragment's measuring panel (the guide's start button), then taps the mask or holds a finger on it. */
    static void start(Fragment f, boolean hold) {
        View root = f.getView();
        root.findViewById(R.id.cc_time_dao).performClick();
        idle(100);
        View mask = root.findViewById(R.id.phoneMeasureMask);
        if (hold) {
            long now = SystemClock.uptimeMillis();
            mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 600, 0));
        } else {
            mask.performClick();
        }
    }

    /** Lifts the finger that start(f, true) put on the mask. */
    static void lift(Fragment f) {
        long now = SystemClock.uptimeMillis();
        f.getView().findViewById(R.id.phoneMeasureMask).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 600, 0));
    }

    /** Feeds a steady 72 bpm to the held finger until the guide asks to lift it (at most 30 s), then lifts it. */
    static void feedUntilAskedToLiftThenLift(Fragment f) {
        String release = f.getString(R.string.had_got_blood_press_release_screen);
        TextView guide = (TextView) f.getView().findViewById(R.id.guide_info);
        for (long t = 0; t < 30000 && !release.equals(guide.getText().toString()); t += FRAME_MS) {
            feed(f, 72, 4, FRAME_MS);
        }
        assertEquals(release, guide.getText().toString());
        lift(f);
        idle(1500);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An NV21 frame of one luma and one V (red difference) value, U neutral. */
    static byte[] frame(int w, int h, int y, int v) {
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, 0, w * h, (byte) y);
        for (int i = w * h; i < f.length; i += 2) {
            f[i] = (byte) v;
            f[i + 1] = (byte) 128;
        }
        return f;
    }
}
