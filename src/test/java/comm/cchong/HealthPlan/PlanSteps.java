package comm.cchong.HealthPlan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test support for the health plans: sign in, open the plan tab, tap, follow screens, run the clock. */
final class PlanSteps {
    private PlanSteps() {
    }

    /**
     * Galleries (the workouts' cover flow, the value pickers) report a new selection once it is laid
     * out, as on a device, instead of at once with no view (the test host's default).
     */
    static TestRule realGalleries() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /** Registers a user on the stand-in server and signs the app in; guided clips last 3 s. */
    static String signIn(String name) throws Exception {
        StandIn.server();
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return StandIn.signIn(name);
    }

    /**
     * Runs the clock in short steps: with paused frames a pending layout pass holds back the
     * looper's other messages until the next frame, so a long single step would skip timers.
     */
    static void idle(long ms) {
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
        }
    }

    /** Runs the clock (frames included) until the condition holds, as requests finish on worker threads. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        StandIn.waitFor(() -> {
            idle(50);
            return condition.call();
        });
    }

    /** The app opened on its health-plan tab. */
    static MainActivity planTab() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(100);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HealthPlanFragment"));
        return main;
    }

    /** Taps a view of the screen and opens the screen it starts. */
    static Activity tap(Activity on, int viewId) {
        on.findViewById(viewId).performClick();
        return follow(on);
    }

    /** Builds the screen the given one started last. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, next).setup().get();
            idle(100);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the clock a second at a time until the screen starts another one, then opens that. */
    static Activity runToNext(Activity a, int maxSeconds) {
        for (int i = 0; i < maxSeconds; i++) {
            idle(1000);
            if (shadowOf(a).peekNextStartedActivity() != null) {
                return follow(a);
            }
        }
        throw new AssertionError(a.getClass().getSimpleName() + " started nothing in " + maxSeconds + " s");
    }
}
