package comm.cchong.Measure;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckOpenHelper;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the measurements: what a user does (sign in, open the measure tab and tap a
 * tile, follow the screens the app opens, claim coins) and what the stand-in server holds.
 */
final class UserSteps {
    private UserSteps() {
    }

    /** Registers a new user on the stand-in server and signs the app in as that user. */
    static String signIn(String name) throws Exception {
        ShadowChoreographer.setPaused(true);
        // A fresh local database for this test's application (the app keeps its store in statics).
        ReflectionHelpers.setStaticField(BodyCheckStore.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(BodyCheckOpenHelper.class, "instance", null);
        return StandIn.signIn(name);
    }

    /** Lets ms pass, in steps of at most 50 ms (one idleFor moves the clock at once, so a task that posts itself again would run once). */
    static void idle(long ms) {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
        }
    }

    /**
     * Waits until the condition holds, moving the clock on a millisecond at a time (messages the
     * microphone thread posts run only once the clock moves).
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(1);
            Thread.sleep(10);
        }
    }

    /** Opens the app, stays on the measure tab and returns it. */
    static MainActivity home() {
        StandIn.server();
        // Animations follow the clock: by default Robolectric runs each one to its end in one
        // idle, and the measure tab's pulsing rings never end.
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(100);
        return main;
    }

    /** Taps a tile of the measure tab and opens the screen it starts. */
    static Activity tile(int id) {
        MainActivity main = home();
        main.getSupportFragmentManager().findFragmentByTag("MeasureMenuFragment").getView().findViewById(id).performClick();
        return follow(main);
    }

    /** Opens the screen the activity started last (explicit or by action). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        String cls = next.getComponent() != null ? next.getComponent().getClassName() : null;
        if (cls == null) {
            ResolveInfo ri = from.getPackageManager().resolveActivity(next, 0);
            assertNotNull("nothing handles " + next.getAction(), ri);
            cls = ri.activityInfo.name;
        }
        try {
            T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(cls), next).setup().get();
            idle(100);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The hosted fragment of a type (pager tabs included). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle(50);
    }

    /** Claims the result screen's coins and waits until the server has booked them. */
    static void claimCoins(Activity result, String user) throws Exception {
        int before = StandIn.coins(user);
        click(result, R.id.coin_gain);
        until(() -> StandIn.coins(user) > before);
        until(() -> result.findViewById(R.id.coin_gain).getVisibility() == View.GONE);
    }

    /** A microphone fed by mic(): samples served so far, and when each read starting at a sample returned. */
    static final class Mic {
        final AtomicLong pos = new AtomicLong();
        final Map<Long, Long> served = new ConcurrentHashMap<>();
    }

    /**
     * A microphone: sound at a quiet level, and loud (a breath or a blow) while loud(second) holds,
     * the second counted at 8000 samples a second. Each read takes readMs of real time.
     */
    static Mic mic(java.util.function.LongPredicate loud, long readMs) {
        Mic mic = new Mic();
        ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int n, boolean blocking) {
                long start = mic.pos.getAndAdd(n);
                for (int i = 0; i < n; i++) {
                    short amp = (short) (loud.test((start + i) / 8000) ? 2500 : 16);
                    data[off + i] = (i & 1) == 0 ? amp : (short) -amp;
                }
                try {
                    Thread.sleep(readMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mic.served.put(start, System.currentTimeMillis());
                return n;
            }
        };
        // Screens of earlier tests are never left, so their recording threads still run: they hear nothing.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        ShadowAudioRecord.AudioRecordSource silence = new ShadowAudioRecord.AudioRecordSource() {
        };
        ShadowAudioRecord.setSourceProvider(record -> earlier.contains(Thread.currentThread()) ? silence : source);
        return mic;
    }
}
