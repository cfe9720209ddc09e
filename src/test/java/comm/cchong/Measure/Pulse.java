package comm.cchong.Measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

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

    private Pulse() {
    }

    /** Cameras, and animations that follow the clock (by default a Robolectric idle runs them to their end). */
    static void cameras() {
        ShadowChoreographer.setPaused(true);
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Registers a new user on the stand-in server and signs the app in as that user. */
    static String signIn(String name) throws Exception {
        StandIn.server();
        get("/api/do_v2.php?Action=userRegister&username=" + name + "&password=pw1234");
        UserInfo user = new UserInfo();
        user.Username = name;
        user.Password = "pw1234";
        BloodApp.getInstance().setCCUser(user);
        return name;
    }

    /** A GET on the stand-in server, its body. */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.server().port() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The user's rows of a type on the server (JSON). */
    static String rows(String user, String type) throws Exception {
        return get("/api/do_data_item.php?Action=getDataList&username=" + URLEncoder.encode(user, "UTF-8") + "&type=" + type);
    }

    /**
     * Feeds the fragment's camera one frame every 40 ms for ms milliseconds: a fingertip lit red by
     * the torch whose brightness swings by amp at bpm beats per minute (amp 0: no pulse), or an
     * uncovered dark lens. Stops early when the fragment lets the camera go.
     */
    static void feed(Object fragment, String cameraField, int bpm, int amp, boolean covered, long ms) {
        feed(fragment, cameraField, bpm, amp, covered, ms, null);
    }

    /** As above; the wave view is drawn after each frame as the screen would (Robolectric draws nothing). */
    static void feed(Object fragment, String cameraField, int bpm, int amp, boolean covered, long ms, View wave) {
        Canvas canvas = wave == null ? null : new Canvas(Bitmap.createBitmap(Math.max(1, wave.getWidth()), Math.max(1, wave.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += FRAME_MS) {
            Camera camera = ReflectionHelpers.getField(fragment, cameraField);
            if (camera == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            double phase = 2 * Math.PI * bpm * SystemClock.uptimeMillis() / 60000.0;
            int y = covered ? (int) Math.round(110 + amp * Math.sin(phase)) : 30;
            shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, y, covered ? 200 : 128));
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

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An NV21 frame of one luma and one V (red difference) value, U neutral-low. */
    static byte[] frame(int w, int h, int y, int v) {
        byte[] f = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(f, 0, w * h, (byte) y);
        for (int i = w * h; i < f.length; i += 2) {
            f[i] = (byte) v;
            f[i + 1] = (byte) 128;
        }
        return f;
    }
}
