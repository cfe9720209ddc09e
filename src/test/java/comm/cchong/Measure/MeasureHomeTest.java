/*
 * Exercises the measure tab of the main screen after sign-in. Each tile and shortcut is clicked,
 * and the activity it starts is compared with the expected class from a table of view ids and
 * classes. The test then waits for the news list and the promotion card, both fed from the server,
 * and checks the promotion's title and the web view it opens. Finally it checks that the plan and
 * news headings switch the main tab host. Intents are taken with getNextStartedActivity, which
 * removes each one, so every click is checked against its own intent only.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasureHomeTest {

    @Test
    public void measureTabLeadsToEveryMeasurementAndPlanAndShowsStepsNewsAndPromotion() throws Exception {
        UserSteps.signIn("home_tab");
        MainActivity main = UserSteps.home();
        // The measure tab is a fragment inside MainActivity, so its views are looked up through
        // the fragment's tag.
        View tab = main.getSupportFragmentManager().findFragmentByTag("MeasureMenuFragment").getView();
        // Each row pairs a clickable view id with the activity class its click must start; a new
        // tile on the tab needs a new row here.
        Object[][] tiles = {
                {R.id.measure_main_btn, BodyWaveActivity.class}, {R.id.measure_list_blood_pressure, BloodPressureMeasureActivity.class},
                {R.id.measure_list_heart_rate, HeartRateMeasureActivity.class}, {R.id.measure_oxygen, OxygenMeasureActivity.class},
                {R.id.measure_cardiogram, BreathRateMeasureActivity.class}, {R.id.measure_lungs_breathe, LungsBreatheMeasureActivity.class},
                {R.id.measure_eyes, VisionMeasureActivity.class}, {R.id.measure_tingli, ListenMeasureActivity.class},
                {R.id.measure_xinli, XinliMeasureActivity.class}, {R.id.cc_task, MyTaskActivity.class},
                {R.id.ly_pedometer, PedometerActivity.class}, {R.id.random_move, VisionTrainRandomBallActivity.class}};
        for (Object[] t : tiles) {
            tab.findViewById((Integer) t[0]).performClick();
            // Robolectric only records started intents, so none of these activities actually opens
            // and the tab stays in front for the next click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
        }
        // A freshly signed-in user has no steps, so the pedometer summary reads 0.
        assertEquals("0", ((TextView) tab.findViewById(R.id.index_info_step)).getText().toString());

        // Recommended news and the promotion come from the server.
        ListView news = (ListView) tab.findViewById(R.id.listViewNews);
        // Both the news adapter and the visibility of the promotion card depend on server replies,
        // so the wait covers both before either is used.
        UserSteps.until(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0
                && tab.findViewById(R.id.hl_ly).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) tab.findViewById(R.id.hl_name)).getText().toString().startsWith("Breathe better"));
        tab.findViewById(R.id.hl_ly).performClick();
        Intent promo = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), promo.getComponent().getClassName());
        // The promotion opens the common web view with its item id in the "z5" URL.
        assertTrue(promo.getStringExtra("z5").contains("info_id=4"));

        // The plan and news titles switch to their tabs.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tab.findViewById(R.id.workout_tilte).performClick();
        UserSteps.idle(100);
        // The plan heading selects tab index 2 and the news heading index 3; the idle lets each
        // switch settle.
        assertEquals(2, tabs.getCurrentTab());
        tab.findViewById(R.id.news_tilte).performClick();
        UserSteps.idle(100);
        assertEquals(3, tabs.getCurrentTab());
        // Showing the news tab adds the forum index fragment to the activity.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("BBSIndexFragment"));
    }
}
