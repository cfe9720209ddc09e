package comm.cchong.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import comm.cchong.BBS.BBSIndexFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.BloodDoctorApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour.PedometerSemiHourService;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.HealthPlanFragment;
import comm.cchong.Measure.MeasureMenuFragment;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.testutil.StandIn;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        // Started before each test so that registrations and logins have a server to answer them.
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** A fresh phone-number user name (the server's state is shared in the JVM). */
    public static String newUser() {
        // The name is "139" plus the nanosecond clock turned into microseconds, kept to its last
        // eight digits and zero padded. For example, 123456789012345 ns gives 123456789012, then
        // 56789012, so "13956789012". Two calls in the same microsecond give the same name.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers an account, then logs in the way the app does at start: saved account, getCCUser. */
    public static String logIn(String password) {
        String user = newUser();
        register(user, password);
        // These are the preference keys the start-up login reads. getCCUser then sets the login
        // going, and its answer comes later, so the wait polls until the current user carries the
        // new name.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "cc1", user, "cc2", password);
        BloodApp.getInstance().getCCUser();
        StandIn.waitFor(() -> user.equals(BloodApp.getInstance().getCCUser().Username));
        return user;
    }

    /** Registers an account through the app's own request; the server keeps it. */
    public static void register(String user, String password) {
        // The app's RegisterRequest is built around the callback StandIn supplies, and StandIn
        // sends it.
        StandIn.send(cb -> new RegisterRequest(user, password, cb));
    }

    @Test
    public void launcherStartsTheAppInitialisesItAndLogsInTheSavedAccount() {
        // Checks that the manifest's own Application subclass was created, not a default one.
        assertTrue(app instanceof BloodDoctorApp);
        String user = newUser();
        register(user, "start1");
        PreferenceUtils.set(app, "cc1", user, "cc2", "start1");

        // Resolved from the manifest's launcher entry, as Android does, so the test starts
        // whatever the manifest names and then checks that it is MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Frames run only as the clock moves: the measure tab's wave animations never end.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(0, host.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tabbar_relativelayout_measure).isSelected());
        // The measure fragment is attached after setup, so the test waits through frames until it
        // appears under its tag.
        StandIn.waitForFrames(() -> activity.getSupportFragmentManager().findFragmentByTag("MeasureMenuFragment") instanceof MeasureMenuFragment);

        // The first screen that asks for the user (the me tab, a coin claim) logs the saved account in.
        BloodApp.getInstance().getCCUser();
        // A finished login stores the user name in the "cchong" preferences. That stored name is
        // waited on before the in-memory user is compared.
        StandIn.waitForFrames(() -> user.equals(app.getSharedPreferences("cchong", 0).getString("Username", "")));
        assertEquals(user, BloodApp.getInstance().getCCUser().Username);

        // The init broadcast starts the registered background services three seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Each getNextStartedService call takes one intent from the queue. The loop drains every
        // started service into a set, so the order of starts does not matter.
        ShadowApplication shadow = shadowOf(app);
        Set<String> started = new HashSet<>();
        for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(StepCounterLocalPushService.class.getName()));
        assertTrue(started.contains(PedometerService.class.getName()));
        assertTrue(started.contains(PedometerSemiHourService.class.getName()));
    }

    @Test
    public void tabsFollowJumpToTabAtAndTheF0ExtraOfANewIntent() {
        // The "f0" extra picks the first tab; 3 is the BBS tab, found by its fragment tag.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("f0", 3)).setup();
        MainActivity activity = c.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("BBSIndexFragment") instanceof BBSIndexFragment);

        // Index 4 is the user-centre tab; its fragment appears only after a wait.
        activity.jumpToTabAt(4);
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UserCenterFragment") != null);
        assertTrue(activity.findViewById(R.id.tabbar_relativelayout_user_center).isSelected());

        // Brought back with CLEAR_TOP, as the PIN screen does after "forgot PIN".
        c.newIntent(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("f0", 2));
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HealthPlanFragment") instanceof HealthPlanFragment);
        assertEquals(2, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(activity.findViewById(R.id.tabbar_relativelayout_health_plan).isSelected());
    }
}
