package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.testutil.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/** Test steps of a user on the me tab (tab 4 of MainActivity) and the screens it opens. */
final class Me {
    private static final Random RANDOM = new Random();

    final ActivityController<MainActivity> main;

    private Me() {
        StandIn.server();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 4)).setup();
        StandIn.waitFor(() -> true);
    }

    static Me open() {
        return new Me();
    }

    /** A phone number no other test uses (user names are phone numbers or e-mail addresses). */
    static String newPhone() {
        return String.format("13%09d", RANDOM.nextInt(1000000000));
    }

    View tab() {
        return main.get().getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView();
    }

    TextView tabText(int id) {
        return (TextView) tab().findViewById(id);
    }

    /** Clicks a row of the me tab and builds the screen it starts. */
    <T extends Activity> T click(int id) {
        tab().findViewById(id).performClick();
        return follow(main.get());
    }

    /** The user came back to the me tab. */
    void back() {
        main.pause().resume();
        StandIn.waitFor(() -> true);
    }

    String username() {
        return BloodApp.getInstance().getCCUser().Username;
    }

    void register(String phone, String password) {
        Activity reg = click(R.id.user_center_linear_layout_register_button);
        type(reg, R.id.register_edittext_username, phone);
        type(reg, R.id.register_edittext_password, password);
        reg.findViewById(R.id.register_button_reg).performClick();
        StandIn.waitFor(reg::isFinishing);
        back();
        assertEquals(phone, username());
    }

    /** Logs in from the me tab; returns the login screen (finished when the server said yes). */
    Activity login(String phone, String password) {
        Activity login = click(R.id.user_center_linear_layout_login_button);
        type(login, R.id.login_edittext_username, phone);
        type(login, R.id.login_edittext_password, password);
        login.findViewById(R.id.login_button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> login.isFinishing() || dialog(login, "login") == null);
        back();
        return login;
    }

    /** Settings, opened from the me tab's settings row. */
    SettingsActivity settings() {
        return click(R.id.user_center_text_view_setting);
    }

    static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    /** Builds the activity that from started last. */
    static <T extends Activity> T follow(Activity from) {
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the screen that from started for a result and hands its result back. */
    static <T extends Activity> T forResult(Activity from, java.util.function.Consumer<T> user) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        T child = build(next);
        user.accept(child);
        shadowOf(from).receiveResult(next, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StandIn.waitFor(() -> true);
        return child;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static DialogFragment dialog(Activity a, String tag) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** GET straight to the stand-in server (to look at what it stored, or as another device). */
    static String server(String url) {
        StandIn.server();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's rows as text (JSON for the server's records). */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            b.append(list.getAdapter().getItem(i)).append('\n');
        }
        return b.toString();
    }
}
