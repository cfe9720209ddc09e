/*
 * Checks where the buttons of the plan tab and of a training result screen lead, mostly without
 * building the target screens. tapped clicks a view and takes the intent Robolectric recorded as
 * the next started activity, and started reduces that intent to a bare class name. Some buttons
 * are told apart by an extra instead of the class. The tests compare the zh-rCN locale with the
 * default locale, where two plans are hidden.
 */
package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.MainPage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each tap is checked
     * only against the intent it started; assertNotNull turns a tap that starts nothing into a
     * clear failure.
     */
    private static Intent tapped(Activity on, int id) {
        on.findViewById(id).performClick();
        Intent next = shadowOf(on).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String started(Activity on, int id) {
        // The greedy pattern strips everything up to the last dot; for example,
        // ".vision.VisionTrainExericeActivity" becomes "VisionTrainExericeActivity".
        return tapped(on, id).getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void planTabOpensEveryPlan() throws Exception {
        signIn("hp_hub1");
        MainActivity main = planTab();
        assertEquals("VisionTrainExericeActivity", started(main, R.id.yanbaojiancao));
        // Where several buttons open the same screen, they are told apart by extras: step 3 here,
        // z4 "abs" and z0 9 below.
        assertEquals(3, tapped(main, R.id.songerlang).getIntExtra("step", 0));
        assertEquals("abs", tapped(main, R.id.hot_plan_2).getStringExtra("z4"));
        assertEquals("BloodPressTrainExericeActivity", started(main, R.id.jiangyacao));
        assertEquals("BloodPressTrainBTVActivity", started(main, R.id.hot_plan_9));
        assertEquals("LoseWeightTrainShuiqianActivity", started(main, R.id.shuiqianjianfei));
        assertEquals("NeckExeActivity", started(main, R.id.neck_workout));
        assertEquals("XinliZibizhengTrainActivity", started(main, R.id.zibizheng));
        assertEquals("ReminderListActivity", started(main, R.id.remider));
        assertEquals("HRCalActivity", started(main, R.id.ly_hr_zone));
        assertEquals("MyTaskActivity", started(main, R.id.cc_task));
        assertEquals(9, tapped(main, R.id.listen_video).getIntExtra("z0", 0));
        assertEquals("HistoryGrapActivity", started(main, R.id.listen_fenxi));
        assertEquals("PedometerActivity", started(main, R.id.step_ly));
        // Under zh-rCN, jiangyacao is visible; the next test checks the same button without that
        // qualifier.
        assertEquals(View.VISIBLE, main.findViewById(R.id.jiangyacao).getVisibility());
    }

    @Test
    public void outsideChinaTheChineseOnlyPlansAreHidden() throws Exception {
        signIn("hp_hub2");
        MainActivity main = planTab();
        // With no locale qualifier, jiangyacao and hot_plan_9 are GONE, while weight_plan_hiit
        // stays visible.
        assertEquals(View.GONE, main.findViewById(R.id.jiangyacao).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hot_plan_9).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.weight_plan_hiit).getVisibility());
    }

    @Test
    public void planButtonsOnAResultScreenLeadToThePlans() throws Exception {
        signIn("hp_menu");
        // The result screen is built straight from an intent carrying coin extras, with no
        // training run first.
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), VisionTrainResultActivity.class)
                .putExtra("coin_num", 1).putExtra("coin_type", "visionCoin5").putExtra("train_name", "Left and right");
        Activity result = Robolectric.buildActivity(VisionTrainResultActivity.class, caller).setup().get();
        idle(100);
        assertEquals("WorkoutLevelActivity", started(result, R.id.weight_plan_leg));
        // workout_tilte opens a full plans screen; it is built here so its own buttons can be
        // tapped, and its ly_title must be GONE.
        Activity plans = tap(result, R.id.workout_tilte);
        assertEquals(View.GONE, plans.findViewById(R.id.ly_title).getVisibility());
        assertEquals("FastExeActivity", started(plans, R.id.workout_fast));
    }
}
