package comm.cchong.MainPage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import comm.cchong.testutil.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command (README.md): `mvn -B test -Dtest=FirstScreen`. Starts the stand-in server, then
 * the app as Android does (the Application and the launcher activity named by the manifest), and
 * saves the first screen to target/first-screen.png. Not part of the test suite (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Decodes a picture file on the main thread before the app starts. The app's picture
        // loaders decode files on threads of their own; when one of them made native graphics'
        // first file decode, the JVM could abort ("Class not found: java/nio/FloatBuffer"). Drawing
        // or decoding bytes first does not prevent that; this same kind of call does.
        File warmUp = new File("target/first-screen-warm-up.png");
        try (FileOutputStream stream = new FileOutputStream(warmUp)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        BitmapFactory.decodeFile(warmUp.getPath());
        StandIn.server();
        // Frames run only as the clock moves: the home tab's wave animations never end.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 30; i++) { // two seconds of app time, letting the first requests answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/first-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("First screen of " + launcher.getName() + ": " + out.getAbsolutePath());
    }
}
