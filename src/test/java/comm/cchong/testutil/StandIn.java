package comm.cchong.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.net.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test support: the stand-in server on this machine, reached through the JVM's proxy setting (the
 * app's own hosts stay as written), and a wait that runs the main looper until a condition holds.
 */
public final class StandIn {
    private static StubServer sServer;

    private StandIn() {
    }

    /** Starts the stand-in server once per JVM and points HTTP and HTTPS at it. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(0, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sServer.httpsProxyPort()));
        }
        return sServer;
    }

    /** A GET on the stand-in server, its body. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The user's rows of a type on the server (JSON). */
    public static String rows(String user, String type) throws Exception {
        return get("/api/do_data_item.php?Action=getDataList&username=" + URLEncoder.encode(user, "UTF-8") + "&type=" + type);
    }

    /** The user's coins on the server. */
    public static int coins(String user) throws Exception {
        String s = get("/api/do_coin.php?Action=getCoinNumber&username=" + URLEncoder.encode(user, "UTF-8"));
        return Integer.parseInt(s.replaceAll("(?s).*\"coin\":(\\d+).*", "$1"));
    }

    /** Sends a request through the app's RequestSender and waits for its result (an Exception when it failed). */
    public static Object send(Function<BaseHttpRequest.Callback, BaseHttpRequest> make) {
        AtomicReference<Object> out = new AtomicReference<>();
        BaseHttpRequest.Callback cb = new BaseHttpRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest r, BaseHttpRequest.Result res) {
                out.set(res.getData());
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest r, Exception e) {
                out.set(e == null ? new Exception("failed") : e);
            }
        };
        new RequestSender(RuntimeEnvironment.getApplication()).sendOperation(make.apply(cb));
        StandIn.waitFor(() -> out.get() != null);
        return out.get();
    }

    /** Registers a new user on the stand-in server and signs the app in as that user. */
    public static String signIn(String name) throws Exception {
        get("/api/do_v2.php?Action=userRegister&username=" + name + "&password=pw1234");
        UserInfo user = new UserInfo();
        user.Username = name;
        user.Password = "pw1234";
        BloodApp.getInstance().setCCUser(user);
        return name;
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
