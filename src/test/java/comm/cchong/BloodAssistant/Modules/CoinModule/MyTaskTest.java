/*
 * Robolectric tests drive the coin-task screen and the nickname dialog against a shared server set
 * up before each test, with a fresh pedometer and, in each test, a logged-in user. The step test
 * walks, resumes the task screen to refresh it, claims coins from the pedometer screen it opens,
 * and checks that the balance shown and the exchange link reflect the claim. The nickname test
 * feeds rejected and accepted names into the dialog and reads the resulting toast or the saved
 * user nickname.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerTesting;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {
    private Application app;

    @Before
    public void setUp() {
        // Called before the application and pedometer are touched, so every activity built later
        // talks to this server.
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        PedometerTesting.freshPedometer();
    }

    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            PedometerManager.sharedInstance().addRecordStep(app);
        }
        // Runs the work queued on the main looper by the recorded steps, so the screens read the
        // new step count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void stepTaskFollowsTheStepsAndTheClaimAndTheBalanceComesFromTheServer() {
        String user = PedometerTesting.logIn();
        walk(50);
        ActivityController<MyTaskActivity> c = Robolectric.buildActivity(MyTaskActivity.class, new Intent(app, MyTaskActivity.class)).setup();
        MyTaskActivity tasks = c.get();
        // Fifty steps are below the task goal, so task 5 reads as unfinished.
        assertEquals(app.getString(R.string.mytask_task_unfinished), text(tasks.getWindow().getDecorView(), R.id.undo_5));

        walk(100);
        // The test relies on resuming to re-read the step count; with 150 steps the goal,
        // somewhere from 51 to 150, is now met.
        c.pause().resume();
        assertEquals(app.getString(R.string.mytask_task_finished_no_take), text(tasks.getWindow().getDecorView(), R.id.undo_5));
        // The done marker stays hidden until the coins are actually taken.
        assertEquals(View.INVISIBLE, tasks.findViewById(R.id.done_5).getVisibility());

        // The step task opens the pedometer, where the coins are taken.
        tasks.findViewById(R.id.ly_5).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(PedometerActivity.class.getName(), open.getComponent().getClassName());
        PedometerActivity pedometer = Robolectric.buildActivity(PedometerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View take = null;
        // Only a resumed fragment whose view holds the take-gold button counts; if none matches,
        // take stays null and the click throws, failing the test.
        for (android.support.v4.app.Fragment f : pedometer.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isResumed() && f.getView().findViewById(R.id.pedometer_tv_take_gold) != null) {
                take = f.getView().findViewById(R.id.pedometer_tv_take_gold);
            }
        }
        take.performClick();
        // The claim completes asynchronously, so the test polls until the user holds exactly one
        // coin.
        StandIn.waitFor(() -> BloodApp.getInstance().getCCUser().Coin == 1);

        // Clearing the local balance means the "1" seen after resuming can only come from the
        // server's copy.
        BloodApp.getInstance().getCCUser().Coin = 0;
        c.pause().resume();
        StandIn.waitFor(() -> "1".equals(text(tasks.getWindow().getDecorView(), R.id.mytask_tv_coin_num)));
        assertEquals(app.getString(R.string.mytask_task_finished_take), text(tasks.getWindow().getDecorView(), R.id.undo_5));
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.done_5).getVisibility());

        tasks.findViewById(R.id.mytask_btn_goto_exchange).performClick();
        Intent store = shadowOf(tasks).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), store.getComponent().getClassName());
        // The page behind the z5 extra must report the one claimed coin.
        assertTrue(PedometerTesting.get(store.getStringExtra("z5")).contains("Coins: 1"));
        // The link ends with the username that logIn returned, tying the store to this account.
        assertTrue(store.getStringExtra("z5").endsWith("username=" + user));
    }

    @Test
    public void nicknameDialogTakesOnlyShortNamesOfLettersDigitsAndChineseCharacters() {
        PedometerTesting.logIn();
        AddDetailInfoActivity a = Robolectric.buildActivity(AddDetailInfoActivity.class, new Intent(app, AddDetailInfoActivity.class)).setup().get();
        a.findViewById(R.id.mytask_tv_set_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("set_name");
        EditText name = (EditText) dialog.getView().findViewById(R.id.modifyname_et);
        View save = dialog.getView().findViewById(R.id.modifyname_btn_save);

        name.setText("walker!");
        save.performClick();
        // The exclamation mark is neither a letter, digit nor Chinese character, so the type check
        // rejects it.
        assertEquals(app.getString(R.string.dialog_set_name_char_type_error), ShadowToast.getTextOfLatestToast());
        // Chinese characters count twice: 6 of them are 12, one letter more is too long.
        name.setText("\u6b65\u884c\u5065\u5eb7\u5feb\u4e50a");
        save.performClick();
        assertEquals(app.getString(R.string.dialog_set_name_too_long), ShadowToast.getTextOfLatestToast());
        // Rejected names leave the dialog open for another try.
        assertTrue(dialog.isAdded());

        // Two Chinese characters count 4, plus 7 ASCII characters makes 11, within the 12 allowed.
        name.setText("\u6b65\u884cwalker1");
        save.performClick();
        // Saving goes through the server, so the test waits until the user's Nickname matches.
        StandIn.waitFor(() -> "\u6b65\u884cwalker1".equals(BloodApp.getInstance().getCCUser().Nickname));
    }
}
