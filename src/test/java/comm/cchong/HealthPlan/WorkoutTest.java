package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.MainPage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    private static void assertDone(Activity result, String user, String key, String coinType) throws Exception {
        assertTrue(result instanceof VisionTrainResultActivity);
        assertEquals(coinType, result.getIntent().getStringExtra("coin_type"));
        assertTrue(key, BodyCheckStore.hasDataByToday(result, key));
        waitFor(() -> rows(user, key).contains("cc_value"));
    }

    /** Taps a row of a workout's level screen (row 0 is the fixed workout). */
    private static Activity level(Activity levels, int rowId) {
        ((View) levels.findViewById(rowId).getParent()).performClick();
        return follow(levels);
    }

    /** Steps through a cover-flow workout with its Next button, then lets the last exercise run out. */
    private static Activity skipToEnd(Activity exe, int exercises) {
        idle(1000);
        for (int i = 1; i < exercises; i++) {
            exe.findViewById(R.id.xx_exe_next).performClick();
            idle(1000);
            assertTrue(exe.getTitle().toString(), exe.getTitle().toString().endsWith(" " + (i + 1) + "/" + exercises));
        }
        assertEquals(View.INVISIBLE, exe.findViewById(R.id.xx_exe_next).getVisibility());
        return runToNext(exe, 200);
    }

    @Test
    public void fixedWorkoutsRunOnTheCoverFlow() throws Exception {
        String user = signIn("hp_fixed");
        MainActivity main = planTab();
        assertDone(runToNext(tap(main, R.id.workout_fast), 200), user, "fastTrain", "fastTrainCoin");
        assertDone(skipToEnd(tap(main, R.id.workout_abs), 5), user, "sixPackTrain", "sixPackTrainCoin");
        assertDone(skipToEnd(tap(main, R.id.neck_workout), 6), user, "workoutNeckTrain", "workoutNeckCoin");
        String[][] plans = {{"hiit", "sevenMinitesTrain", "sevenMinitesCoin", "13"}, {"abs", "workoutABSTrain", "workoutABSCoin", "14"},
                {"ass", "workoutASSTrain", "workoutASSCoin", "12"}, {"leg", "workoutLegTrain", "workoutLegCoin", "13"}};
        int[] buttons = {R.id.weight_plan_hiit, R.id.weight_plan_abs, R.id.weight_plan_ass, R.id.weight_plan_leg};
        for (int i = 0; i < plans.length; i++) {
            Activity levels = tap(main, buttons[i]);
            assertEquals(plans[i][0], levels.getIntent().getStringExtra("z4"));
            assertDone(skipToEnd(level(levels, R.id.wk_level_0), Integer.parseInt(plans[i][3])), user, plans[i][1], plans[i][2]);
        }
    }
}
