/*
 * Runs the cover-flow workouts and the multi-day workout plans to their result screens and checks
 * how plan progress is stored. The realGalleries rule makes galleries report a selection only
 * after layout, which the Next button and title counter depend on. level taps a row of a level
 * screen and builds what it starts, and skipToEnd taps Next through every exercise and checks the
 * counter. Plan progress is kept in PreferenceUtils under keys such as "abs_1" and "leg_0". It
 * comes back as the level screen's "n / 30" status and the day pager's position, and one test
 * writes these keys directly to jump ahead.
 */
package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static comm.cchong.testutil.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.HealthPlan.workout.SevenHIITActivity;
import comm.cchong.HealthPlan.workout.WorkoutPlanListActivity;
import comm.cchong.MainPage.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * The rule sets the system property before each test and clears it afterwards.
     */
    @Rule
    public final TestRule realGalleries = realGalleries();


    private static void assertDone(Activity result, String user, String key, String coinType) throws Exception {
        assertTrue(result instanceof VisionTrainResultActivity);
        assertEquals(coinType, result.getIntent().getStringExtra("coin_type"));
        assertTrue(key, BodyCheckStore.hasDataByToday(result, key));
        waitFor(() -> rows(user, key).contains("cc_value"));
    }

    /** Taps a row of a workout's level screen (row 0 is the fixed workout). */
    private static Activity level(Activity levels, int rowId) {
        ((View) levels.findViewById(rowId).getParent()).performClick();
        // The click goes to the parent of the view with rowId, not to that view; follow then
        // builds the screen it started.
        return follow(levels);
    }

    /** Steps through a cover-flow workout with its Next button, then lets the last exercise run out. */
    private static Activity skipToEnd(Activity exe, int exercises) {
        // The first idle lets the first exercise lay out before Next is tapped.
        idle(1000);
        // The loop taps Next exercises − 1 times; with 5 exercises the title must end " 2/5" after
        // the first tap and " 5/5" after the last.
        for (int i = 1; i < exercises; i++) {
            exe.findViewById(R.id.xx_exe_next).performClick();
            idle(1000);
            assertTrue(exe.getTitle().toString(), exe.getTitle().toString().endsWith(" " + (i + 1) + "/" + exercises));
        }
        // On the last exercise the Next button is INVISIBLE, so the final exercise has to run out
        // on its own, within 200 s.
        assertEquals(View.INVISIBLE, exe.findViewById(R.id.xx_exe_next).getVisibility());
        return runToNext(exe, 200);
    }

    @Test
    public void fixedWorkoutsRunOnTheCoverFlow() throws Exception {
        String user = signIn("hp_fixed");
        MainActivity main = planTab();
        // The fast workout is not stepped through; it runs to its result unaided.
        assertDone(runToNext(tap(main, R.id.workout_fast), 200), user, "fastTrain", "fastTrainCoin");
        assertDone(skipToEnd(tap(main, R.id.workout_abs), 5), user, "sixPackTrain", "sixPackTrainCoin");
        assertDone(skipToEnd(tap(main, R.id.neck_workout), 6), user, "workoutNeckTrain", "workoutNeckCoin");
        // Each row holds the z4 value expected on the level screen, the train key, the coin key
        // and the exercise count for level 0; for example, "hiit" has 13 exercises.
        String[][] plans = {{"hiit", "sevenMinitesTrain", "sevenMinitesCoin", "13"}, {"abs", "workoutABSTrain", "workoutABSCoin", "14"},
                {"ass", "workoutASSTrain", "workoutASSCoin", "12"}, {"leg", "workoutLegTrain", "workoutLegCoin", "13"}};
        int[] buttons = {R.id.weight_plan_hiit, R.id.weight_plan_abs, R.id.weight_plan_ass, R.id.weight_plan_leg};
        for (int i = 0; i < plans.length; i++) {
            Activity levels = tap(main, buttons[i]);
            // The level screen's z4 extra must match the first column.
            assertEquals(plans[i][0], levels.getIntent().getStringExtra("z4"));
            assertDone(skipToEnd(level(levels, R.id.wk_level_0), Integer.parseInt(plans[i][3])), user, plans[i][1], plans[i][2]);
        }
    }

    @Test
    public void aPausedWorkoutStaysPausedWhenTheUserComesBack() throws Exception {
        signIn("hp_pause");
        Activity levels = tap(planTab(), R.id.weight_plan_hiit);
        ((View) levels.findViewById(R.id.wk_level_0).getParent()).performClick();
        // The workout screen is built through a controller so the test can pause and resume it.
        ActivityController<SevenHIITActivity> c = Robolectric.buildActivity(SevenHIITActivity.class,
                shadowOf(levels).getNextStartedActivity()).setup();
        Activity exe = c.get();
        idle(3000);
        exe.findViewById(R.id.xx_ready_mask).performClick();
        // The ready timer's text is recorded after the ready mask is tapped, then compared after
        // the leave and return.
        String left = text(exe, R.id.xx_ready_timer);
        c.pause();
        idle(1000);
        c.resume();
        idle(3000);
        // Three seconds after the resume, the pause mask must still be shown and the timer must
        // read the same as before.
        assertEquals(View.VISIBLE, exe.findViewById(R.id.xx_pause_mask).getVisibility());
        assertEquals(left, text(exe, R.id.xx_ready_timer));
    }

    @Test
    public void aTurnedPhoneStillShowsThePlanDays() throws Exception {
        signIn("hp_turn");
        Activity levels = tap(planTab(), R.id.weight_plan_abs);
        ((View) levels.findViewById(R.id.wk_level_2).getParent()).performClick();
        Intent open = shadowOf(levels).getNextStartedActivity();
        ActivityController<WorkoutPlanListActivity> c = Robolectric.buildActivity(WorkoutPlanListActivity.class, open).setup();
        idle(100);
        // The phone is turned: the screen is saved, dropped and built again from what was saved.
        Bundle saved = new Bundle();
        // The chain saves state before the screen is destroyed, as happens when the phone is
        // turned.
        c.pause().saveInstanceState(saved).stop().destroy();
        // A new screen is built from the same intent and the saved bundle.
        c = Robolectric.buildActivity(WorkoutPlanListActivity.class, open).setup(saved);
        idle(100);
        ListView actions = (ListView) c.get().findViewById(R.id.measure_viewpager).findViewById(R.id.listView);
        // The day page's list must have an adapter with at least one row after the rebuild.
        assertTrue(actions.getAdapter() != null && actions.getAdapter().getCount() > 0);
    }

    /** The view of a day's page in a plan's day pager. */
    private static View day(Activity list, int index) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.measure_viewpager);
        // The pager's adapter is cast to FragmentStatePagerAdapter, and the view of the fragment
        // it gives for index is returned.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void planDaysAreKeptAndReadBack() throws Exception {
        String user = signIn("hp_plan");
        Activity levels = tap(planTab(), R.id.weight_plan_abs);
        // Before any day is done, level 2 reads "0 / 30" and the pager opens on day 0.
        assertEquals("0 / 30", text(levels, R.id.status_level_2));
        Activity list = level(levels, R.id.wk_level_2);
        assertEquals(0, ((ViewPager) list.findViewById(R.id.measure_viewpager)).getCurrentItem());
        day(list, 0).findViewById(R.id.btn_play).performClick();
        Activity play = follow(list);
        // Day 0 of level 2 plays "td_abs/beginner2.json".
        assertEquals("td_abs/beginner2.json", play.getIntent().getStringExtra("z4"));
        assertDone(runToNext(play, 300), user, "workoutABSTrain", "workoutABSCoin");

        // After day 0 is finished, a fresh plan tab must show "1 / 30" and open the pager on day
        // 1.
        levels = tap(planTab(), R.id.weight_plan_abs);
        assertEquals("1 / 30", text(levels, R.id.status_level_2));
        list = level(levels, R.id.wk_level_2);
        assertEquals(1, ((ViewPager) list.findViewById(R.id.measure_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, day(list, 2).findViewById(R.id.btn_back).getVisibility());
        ListView actions = (ListView) day(list, 1).findViewById(R.id.listView);
        // The first row view is built from the adapter and clicked directly, which opens the
        // action's info screen.
        actions.getAdapter().getView(0, null, actions).performClick();
        Activity info = follow(list);
        // The info screen gets z41 2, and its play button starts the workout with z0 1, the
        // selected day.
        assertEquals(2, info.getIntent().getIntExtra("z41", 0));
        info.findViewById(R.id.btn_play).performClick();
        play = follow(info);
        assertEquals(1, play.getIntent().getIntExtra("z0", -1));
        runToNext(play, 300);
        // Finishing day 1 sets abs_1 to 2, one past the finished day.
        assertEquals(2, (int) PreferenceUtils.get(play, "abs_1", 0));
    }

    @Test
    public void aRestDayIsPassedAndAFinishedPlanReplaysItsLastDay() throws Exception {
        signIn("hp_rest");
        MainActivity main = planTab();
        // Setting leg_0 to 2 puts level 1 on day 2 without playing days 0 and 1.
        PreferenceUtils.set(main, "leg_0", 2);
        Activity list = level(tap(main, R.id.weight_plan_leg), R.id.wk_level_1);
        day(list, 2).findViewById(R.id.btn_play).performClick();
        runToNext(follow(list), 300);
        // Finishing day 2 sets leg_0 to 4, not 3, and the pager reopens on day 4 while day 3 shows
        // state_rest, so the rest day is passed.
        assertEquals(4, (int) PreferenceUtils.get(main, "leg_0", 0));
        list = level(tap(main, R.id.weight_plan_leg), R.id.wk_level_1);
        assertEquals(4, ((ViewPager) list.findViewById(R.id.measure_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, day(list, 3).findViewById(R.id.state_rest).getVisibility());

        // With leg_0 at 30 the plan is finished; the first action of day 29 must still play with
        // z0 29, and the play screen must not finish at once.
        PreferenceUtils.set(main, "leg_0", 30);
        list = level(tap(main, R.id.weight_plan_leg), R.id.wk_level_1);
        ListView actions = (ListView) day(list, 29).findViewById(R.id.listView);
        actions.getAdapter().getView(0, null, actions).performClick();
        Activity info = follow(list);
        info.findViewById(R.id.btn_play).performClick();
        Activity play = follow(info);
        assertEquals(29, play.getIntent().getIntExtra("z0", -1));
        assertFalse(play.isFinishing());
    }
}
