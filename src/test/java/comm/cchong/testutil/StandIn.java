package comm.cchong.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support: the stand-in server on this machine, reached through the JVM's proxy setting (the
 * app's own hosts stay as written), and a wait that runs the main looper until a condition holds.
 */
public final class StandIn {
    private static StubServer sServer;

    private StandIn() {
    }

    /** Starts the stand-in server once per JVM and points HTTP at it. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(0, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (requests finish on worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, Duration.ZERO);
    }

    /**
     * The same, moving the clock a frame at a time: with Robolectric's frame clock paused, a
     * pending layout pass holds back the main looper's messages until a frame runs.
     */
    public static void waitForFrames(Callable<Boolean> condition) {
        waitFor(condition, Duration.ofMillis(16));
    }

    private static void waitFor(Callable<Boolean> condition, Duration step) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(step);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
