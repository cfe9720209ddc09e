/*
 * Checks the guided trainings that move step by step with a clip each, plus two info screens, all
 * opened from the plan tab under the zh-rCN locale. Each test signs a user in and taps a plan
 * button. It then runs the clock with runToNext until the training starts its next screen, and
 * hands that screen to assertDone. Since signIn makes every clip last 3 s, the seconds given to
 * runToNext cap how long a training may take. The leave-and-return tests pause and resume the
 * training's own controller partway through, and still expect the same result screen and records.
 */
package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static comm.cchong.testutil.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.MainPage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The guided trainings that play a clip per step: ear, blood pressure, weight loss; and the info pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GuidedTrainTest {

    /**
     * Passes only if the training ended on the result screen with the expected coin_type and
     * coin_num extras, a record for today under key, and a server row for user under key
     * containing cc_value.
     */
    private static void assertDone(Activity result, String user, String key, String coinType, int coins) throws Exception {
        assertTrue(result instanceof VisionTrainResultActivity);
        assertEquals(coinType, result.getIntent().getStringExtra("coin_type"));
        // coin_num is read with a default of 0, so a missing extra would pass only when coins is
        // 0.
        assertEquals(coins, result.getIntent().getIntExtra("coin_num", 0));
        // key doubles as the assertion message, so a failure names the record that is missing.
        assertTrue(key, BodyCheckStore.hasDataByToday(result, key));
        // The server row is written from a worker thread, so the check repeats while the clock
        // runs instead of running once.
        waitFor(() -> rows(user, key).contains("cc_value"));
    }

    /** Taps a view of the screen and builds the screen it starts, keeping its controller. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Activity on, int viewId) throws Exception {
        // Unlike tap, this returns the controller so the caller can pause and resume the screen,
        // and it does not idle after setup.
        on.findViewById(viewId).performClick();
        Intent next = shadowOf(on).getNextStartedActivity();
        // The target class is loaded by the name in the started intent, and that intent is passed
        // on so the screen sees its extras; a missing class escapes as ClassNotFoundException.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** Starts a training from the plan tab, leaves it after 4 s and comes back; it must still finish. */
    private static void goesOnAfterLeavingAndComingBack(String name, int buttonId, int maxSeconds, String key, String coinKey, int coins) throws Exception {
        String user = signIn(name);
        ActivityController<? extends Activity> c = open(planTab(), buttonId);
        // Four seconds is past the end of the first 3 s clip, so the pause falls inside the
        // training rather than before it starts.
        idle(4000);
        // Pausing, idling 1 s and resuming copies a user leaving the screen and coming back.
        c.pause();
        idle(1000);
        c.resume();
        // The maxSeconds limit is counted from the resume, not from the start.
        assertDone(runToNext(c.get(), maxSeconds), user, key, coinKey, coins);
    }

    @Test
    public void earExercisesOneToFive() throws Exception {
        String user = signIn("hp_ear");
        MainActivity main = planTab();
        // The five buttons are in order, so index i checks listenTrain(i+1) and listenCoin(i+1);
        // for example, index 2 (songerlang) expects listenTrain3.
        int[] ids = {R.id.nieerlang, R.id.nieerping, R.id.songerlang, R.id.ningertuo, R.id.laerlang};
        for (int i = 0; i < ids.length; i++) {
            // The same main screen is tapped each time, and each tap builds a fresh training
            // screen that gets 20 s to finish.
            Activity exe = tap(main, ids[i]);
            assertDone(runToNext(exe, 20), user, "listenTrain" + (i + 1), "listenCoin" + (i + 1), 1);
        }
    }

    @Test
    public void bloodPressureExercisePlaysTenSteps() throws Exception {
        String user = signIn("hp_bp");
        Activity exe = tap(planTab(), R.id.jiangyacao);
        // After 4 s the title must still show the first step's text.
        idle(4000);
        assertEquals(exe.getString(R.string.cc_train_bloodpress_1), ((TextView) exe.findViewById(R.id.cc_ball_title)).getText().toString());
        // Tapping cc_next moves on to step 2 at once, without waiting for the clip to end.
        exe.findViewById(R.id.cc_next).performClick();
        assertEquals(exe.getString(R.string.cc_train_bloodpress_2), ((TextView) exe.findViewById(R.id.cc_ball_title)).getText().toString());
        // The remaining steps then have 40 s to reach the result screen, which pays 3 coins.
        assertDone(runToNext(exe, 40), user, "bloodPressTrain1", "bloodPressCoin1", 3);
    }

    @Test
    public void weightLossTrainings() throws Exception {
        String user = signIn("hp_weight");
        MainActivity main = planTab();
        // The two timed trainings pay different amounts, 5 coins and 3 coins, and use separate
        // keys numbered 1 and 2.
        assertDone(runToNext(tap(main, R.id.kuaisujianfei), 40), user, "weightTrain1", "weightCoin1", 5);
        assertDone(runToNext(tap(main, R.id.shuiqianjianfei), 40), user, "weightTrain2", "weightCoin2", 3);
        // The honey screen has no timer; it is checked only for its content text.
        Activity honey = tap(main, R.id.fengmijianfei);
        assertEquals(honey.getString(R.string.weight_fengmi_content), ((TextView) honey.findViewById(R.id.cc_content)).getText().toString());
    }

    @Test
    public void earExerciseGoesOnAfterLeavingAndComingBack() throws Exception {
        goesOnAfterLeavingAndComingBack("hp_ear2", R.id.nieerlang, 20, "listenTrain1", "listenCoin1", 1);
    }

    @Test
    public void bloodPressureExerciseGoesOnAfterLeavingAndComingBack() throws Exception {
        goesOnAfterLeavingAndComingBack("hp_bp2", R.id.jiangyacao, 40, "bloodPressTrain1", "bloodPressCoin1", 3);
    }

    @Test
    public void weightLossTrainingGoesOnAfterLeavingAndComingBack() throws Exception {
        goesOnAfterLeavingAndComingBack("hp_weight2", R.id.kuaisujianfei, 40, "weightTrain1", "weightCoin1", 5);
    }

    @Test
    public void bloodPressureInfoPages() throws Exception {
        signIn("hp_bpinfo");
        MainActivity main = planTab();
        Activity tea = tap(main, R.id.tea);
        assertEquals(tea.getString(R.string.bp_tea_content), ((TextView) tea.findViewById(R.id.cc_content)).getText().toString());
        Activity notes = tap(main, R.id.zhuyu);
        notes.findViewById(R.id.home_row_3).performClick();
        // The idle lets the layout pass run, so the heights read below reflect the tap.
        idle(100);
        // After the tap, row 3 must be more than three times as tall as row 1.
        assertTrue(notes.findViewById(R.id.home_row_3).getHeight() > notes.findViewById(R.id.home_row_1).getHeight() * 3);
    }

    @Test
    public void bloodPressureVideoWorkoutRunsEightLevels() throws Exception {
        String user = signIn("hp_btv");
        Activity btv = tap(planTab(), R.id.btv_workout);
        // The play button must show the video player item.
        btv.findViewById(R.id.video_play_btn).performClick();
        assertEquals(View.VISIBLE, btv.findViewById(R.id.video_player_item).getVisibility());
        idle(12000);
        // After 12 s the play mask must be visible; tapping it and waiting 5 s must leave the
        // timer reading 59.
        assertEquals(View.VISIBLE, btv.findViewById(R.id.xx_play_mask).getVisibility());
        btv.findViewById(R.id.xx_play_mask).performClick();
        idle(5000);
        assertEquals("59", ((TextView) btv.findViewById(R.id.xx_play_timer)).getText().toString());
        btv.findViewById(R.id.xx_pause_mask).performClick();
        // The whole video workout gets up to 600 s to reach a result screen that pays 5 coins.
        assertDone(runToNext(btv, 600), user, "bpBTVTrain", "bpBTVTrainCoin", 5);
    }
}
