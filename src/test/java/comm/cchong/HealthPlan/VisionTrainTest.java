/*
 * Runs the eye trainings from the plan tab to their result screens, then checks what the result
 * screen does with coins and sharing. assertDone checks the result screen, today's record and the
 * server row, and returns the screen so a test can keep tapping it. The resume tests build the
 * training through its own ActivityController, which lets them pause and resume it. Coins come
 * from the result screen's coin_gain button; a new, empty UserInfo sends that button to the login
 * screen instead.
 */
package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static comm.cchong.testutil.StandIn.rows;
import static comm.cchong.testutil.StandIn.coins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VisionTrainTest {

    /** Ends on the result screen for coinType, with the drill's row stored here and on the server. */
    private static Activity assertDone(Activity result, String user, String key, String coinType) throws Exception {
        assertTrue(result instanceof VisionTrainResultActivity);
        assertEquals(coinType, result.getIntent().getStringExtra("coin_type"));
        assertTrue(key, BodyCheckStore.hasDataByToday(result, key));
        // The server row appears from a worker thread, so the check repeats while the clock runs.
        waitFor(() -> rows(user, key).contains("cc_value"));
        return result;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void eyeExercisesPlayFourSectionsThenStore() throws Exception {
        String user = signIn("hp_eye1");
        Activity exe = tap(planTab(), R.id.yanbaojiancao);
        // The four-section eye exercise gets up to 60 s; its result screen must show 2 coins.
        Activity result = runToNext(exe, 60);
        assertDone(result, user, "visionTrain1", "visionCoin1");
        assertEquals("2", ((TextView) result.findViewById(R.id.coin_num)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void eyeExercisesGoOnWithNextAfterLeavingAndComingBack() throws Exception {
        String user = signIn("hp_eye2");
        MainActivity main = planTab();
        main.findViewById(R.id.yanbaojiancao).performClick();
        // The controller is built from the intent the tap started, so this test can pause and
        // resume the screen itself.
        ActivityController<VisionTrainExericeActivity> c = Robolectric.buildActivity(VisionTrainExericeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Five seconds is past the first 3 s clip; after the resume, cc_next must still move the
        // exercise on to a result.
        idle(5000);
        c.pause();
        idle(1000);
        c.resume();
        c.get().findViewById(R.id.cc_next).performClick();
        assertDone(runToNext(c.get(), 60), user, "visionTrain1", "visionCoin1");
    }

    @Test
    public void eightEyeDrillsRunToTheirResults() throws Exception {
        String user = signIn("hp_drills");
        MainActivity main = planTab();
        int[] ids = {R.id.random_move, R.id.left_right, R.id.up_down, R.id.circle_focus, R.id.zayan, R.id.two_object,
                R.id.blind_move, R.id.close_two_eye};
        // Each drill's train and coin keys use the number at the same index; for example,
        // blind_move at index 6 maps to "3", so it expects visionTrain3 and visionCoin3.
        String[] keys = {"4", "5", "6", "7", "8", "9", "3", "2"};
        for (int i = 0; i < ids.length; i++) {
            Activity drill = tap(main, ids[i]);
            // Each drill gets up to 150 s to reach its result.
            assertDone(runToNext(drill, 150), user, "visionTrain" + keys[i], "visionCoin" + keys[i]);
        }
    }

    @Test
    public void aDrillLeftAndResumedCountsDownAgain() throws Exception {
        signIn("hp_drill_back");
        MainActivity main = planTab();
        main.findViewById(R.id.left_right).performClick();
        ActivityController<VisionTrainLeftRightBallActivity> c = Robolectric.buildActivity(
                VisionTrainLeftRightBallActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The drill runs 10 s, is paused for 1 s and resumed; one second later, cc_time_dao must
        // read "2".
        idle(10000);
        c.pause();
        idle(1000);
        c.resume();
        idle(1000);
        assertEquals("2", ((TextView) c.get().findViewById(R.id.cc_time_dao)).getText().toString());
    }

    @Test
    public void resultPaysTheCoinOncePerDayAndShares() throws Exception {
        String user = signIn("hp_coin1");
        // blind_move leads to the visionTrain3 and visionCoin3 records, as in the eight-drill
        // test.
        Activity result = assertDone(runToNext(tap(planTab(), R.id.blind_move), 80), user, "visionTrain3", "visionCoin3");
        idle(100);
        // Claiming the coin writes a visionCoin3 record for today; after the wait the user must
        // hold 1 coin, the button must be GONE and the title must say the coin was already gained
        // today.
        result.findViewById(R.id.coin_gain).performClick();
        waitFor(() -> BodyCheckStore.hasDataByToday(result, "visionCoin3"));
        assertEquals(1, coins(user));
        assertEquals(View.GONE, result.findViewById(R.id.coin_gain).getVisibility());
        assertEquals(result.getString(R.string.cc_measure_check_you_had_gained_today),
                ((TextView) result.findViewById(R.id.cc_coin_title)).getText().toString());

        // The navi button must add a fragment tagged DAUshare.
        result.findViewById(R.id.action_bar_button_navi).performClick();
        idle(100);
        assertNotNull(((FragmentActivity) result).getSupportFragmentManager().findFragmentByTag("DAUshare"));
    }

    @Test
    public void resultSendsASignedOutUserToLogIn() throws Exception {
        signIn("hp_coin2");
        // The signed-in user is replaced with a new UserInfo before the drill runs, so claiming
        // the coin must start CChongLoginActivity40.
        BloodApp.getInstance().setCCUser(new UserInfo());
        Activity result = runToNext(tap(planTab(), R.id.blind_move), 80);
        result.findViewById(R.id.coin_gain).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(CChongLoginActivity40.class.getName(), next.getComponent().getClassName());
    }
}
