/*
 * Exercises PedometerActivity as a user sees it. The tests cover the day pages of its ViewPager
 * with steps, distance, calories and coins, and the user-info dialog that changes those figures.
 * They also cover claiming coins on the server, the history chart buttons and sharing. setUp pins
 * the local clock near midday, resets the step singletons and stores a past day with 4000 steps,
 * so the pager has yesterday and today. Steps are added through PedometerManager.addRecordStep,
 * and the main looper is idled so posted UI work runs before views are read.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog.StepCounterUserInfoDialog;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.PedometerStaticFragment;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.CYNumberSwitcher;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.testutil.StandIn;
import com.github.mikephil.charting.charts.BarChart;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PedometerScreenTest {
    private Application app;
    private TimeZone zone;
    /**
     * This is the date of the past day written in setUp; its series 0, 1000, 4000 gives it 4000
     * steps.
     */
    private String yesterday;

    @Before
    public void setUp() {
        StandIn.server();
        zone = TimeZone.getDefault();
        PedometerTesting.localHour(12);
        app = RuntimeEnvironment.getApplication();
        PedometerTesting.freshPedometer();
        yesterday = PedometerTesting.pastDay(1, 0, 1000, 4000);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            PedometerManager.sharedInstance().addRecordStep(app);
        }
        // Idling runs the UI updates that the new steps posted, before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as the measure home's pedometer card opens it: no extras. */
    private PedometerActivity open() {
        return Robolectric.buildActivity(PedometerActivity.class, new Intent(app, PedometerActivity.class)).setup().get();
    }

    /** The view of the page showing the given day. */
    private View page(PedometerActivity a, String date) {
        // Idling first lets the pager attach and resume its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive, so a page is chosen by its date argument
            // and only if it is resumed. When no page matches, the method throws.
            if (f instanceof PedometerStaticFragment && date.equals(f.getArguments().getString("date")) && f.isResumed()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + date);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsEachDaysStepsWithDistanceCaloriesAndCoins() {
        walk(600);
        PedometerActivity a = open();
        ViewPager pager = (ViewPager) a.findViewById(R.id.step_counter_viewpager);
        // There are two pages, yesterday and today, and today's at index 1 is the current one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String today = PedometerManager.sharedInstance().getDataToday().date;
        View page = page(a, today);
        assertEquals(600, ((CYNumberSwitcher) page.findViewById(R.id.pedometer_textview_steps)).getNumber());
        // 170 cm and 65 kg until the user enters theirs: 0.68 m a step.
        assertEquals("408", text(page, R.id.cpe_distance));
        // 22 matches 3.33e-6 x 65 x 170 x 600 ≈ 22.08, which is the formula used later without its
        // 0.85 factor. Coins are one per hundred steps: 600 / 100 = 6.
        assertEquals("22", text(page, R.id.cpe_calories));
        assertEquals("6", text(page, R.id.cpe_coin));

        // The top previous-date button is looked up by resource name at run time, not through R.
        a.findViewById(a.getResources().getIdentifier("step_counter_image_view_previous_date_top", "id", app.getPackageName())).performClick();
        assertEquals(0, pager.getCurrentItem());
        page = page(a, yesterday);
        assertEquals(4000, ((CYNumberSwitcher) page.findViewById(R.id.pedometer_textview_steps)).getNumber());
        assertEquals(DateUtils.convertCalendarYMD2MD(yesterday), text(page, R.id.pedometer_textview_date));
        // On the first page the other previous-date button is hidden, as there is no earlier day.
        assertEquals(View.GONE, a.findViewById(R.id.step_counter_image_view_previous_date).getVisibility());
    }

    @Test
    public void enteredGenderHeightAndWeightDriveCaloriesAndDistance() {
        walk(600);
        PedometerActivity a = open();
        View caloriesRow = a.findViewById(R.id.stepcounter_btn_calories);
        // The calories row stays hidden until the user has entered their details.
        assertEquals(View.GONE, caloriesRow.getVisibility());
        a.findViewById(R.id.stepcounter_btn_setting).performClick();
        View dialog = userInfoDialog(a);
        ((RadioButton) dialog.findViewById(R.id.dialog_stepcounter_userinfo_radio_button_female)).setChecked(true);
        ((Gallery) dialog.findViewById(R.id.dialog_stepcounter_userinfo_gallary_height)).setSelection(180 - 100);
        ((Gallery) dialog.findViewById(R.id.dialog_stepcounter_userinfo_gallary_weight)).setSelection(80 - 30);
        // The gallery selections above are offsets: position 80 on the height gallery is 180 cm
        // counted from 100 cm, and position 50 on the weight gallery is 80 kg counted from 30 kg.
        // OK saves them.
        dialog.findViewById(a.getResources().getIdentifier("dialog_stepcounter_userinfo_button_ok", "id", app.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 600 steps of a 180 cm, 80 kg woman: 0.72 m a step, 3.33e-6 x 80 x 180 x 600 x 0.85 kcal.
        assertEquals(View.VISIBLE, caloriesRow.getVisibility());
        assertTrue(text(caloriesRow, R.id.stepcounter_textview_calories).startsWith("\u6d88\u801724\u5927\u5361"));
        View page = page(a, PedometerManager.sharedInstance().getDataToday().date);
        // 600 steps x 0.72 m give 432 m.
        assertEquals("432", text(page, R.id.cpe_distance));
        // 3.33e-6 x 80 x 180 x 600 x 0.85 ≈ 24.46, shown as 24.
        assertEquals("24", text(page, R.id.cpe_calories));

        // Opened again, the dialog shows what was entered.
        caloriesRow.performClick();
        dialog = userInfoDialog(a);
        // The dialog is reopened through the calories row, and its galleries sit at 80 and 50
        // again, that is, 180 cm and 80 kg.
        assertEquals(80, ((Gallery) dialog.findViewById(R.id.dialog_stepcounter_userinfo_gallary_height)).getSelectedItemPosition());
        assertEquals(50, ((Gallery) dialog.findViewById(R.id.dialog_stepcounter_userinfo_gallary_weight)).getSelectedItemPosition());
        assertTrue(((RadioButton) dialog.findViewById(R.id.dialog_stepcounter_userinfo_radio_button_female)).isChecked());
    }

    private static View userInfoDialog(PedometerActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a resumed dialog counts, so an earlier instance that is no longer resumed is
            // skipped.
            if (f instanceof StepCounterUserInfoDialog && f.isResumed()) {
                return f.getView();
            }
        }
        throw new AssertionError("no user info dialog");
    }

    @Test
    public void takingCoinsBooksTheUnclaimedStepsOnTheServer() {
        // Claiming coins needs a registered account that is logged in on the server.
        PedometerTesting.logIn();
        walk(600);
        PedometerActivity a = open();
        String today = PedometerManager.sharedInstance().getDataToday().date;
        View page = page(a, today);
        // pedometer_textview_step shows the steps not yet claimed, here all 600, which are worth 6
        // coins.
        assertEquals("600", text(page, R.id.pedometer_textview_step));
        assertEquals("6", text(page, R.id.pedometer_textview_gold));

        page.findViewById(R.id.pedometer_tv_take_gold).performClick();
        // The claim finishes on another thread, so the test waits for the user's coin total.
        StandIn.waitFor(() -> BloodApp.getInstance().getCCUser().Coin == 6);
        assertEquals("0", text(page, R.id.pedometer_textview_step));
        // The claimed 600 steps are booked in today's coinGain row.
        assertEquals("600", BodyCheckStore.getInstance(app).getTijianItemByDay(today, "coinGain").getValue());

        // Only the steps walked since count the next time.
        walk(250);
        assertEquals("250", text(page, R.id.pedometer_textview_step));
        page.findViewById(R.id.pedometer_tv_take_gold).performClick();
        // The 250 unclaimed steps add 2 coins (250 / 100, rounded down), for 8 in all.
        StandIn.waitFor(() -> BloodApp.getInstance().getCCUser().Coin == 8);
        String user = BloodApp.getInstance().getCCUser().Username;
        // The server's own coin count for the account must agree.
        assertTrue(PedometerTesting.get("http://www.service-host.example/api/do_coin.php?Action=getCoinNumber&username=" + user).contains("\"coin\":8"));
    }

    @Test
    public void fewerThanAHundredNewStepsAfterAClaimAreKeptForLater() {
        PedometerTesting.logIn();
        walk(600);
        PedometerActivity a = open();
        View page = page(a, PedometerManager.sharedInstance().getDataToday().date);
        page.findViewById(R.id.pedometer_tv_take_gold).performClick();
        StandIn.waitFor(() -> BloodApp.getInstance().getCCUser().Coin == 6);

        // The 50 new steps are fewer than the 100 a claim needs.
        walk(50);
        page.findViewById(R.id.pedometer_tv_take_gold).performClick();
        // The claim is refused with a toast, and the 50 steps stay unclaimed.
        assertEquals(app.getString(R.string.pedometer_more_100_could_take), ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(page, R.id.pedometer_textview_step));
    }

    @Test
    public void historyButtonsOpenTheStepChartsOfTheStoredDays() {
        walk(600);
        PedometerActivity a = open();
        a.findViewById(R.id.stepcounter_btn_history).performClick();
        Intent bars = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryBarChartActivity.class.getName(), bars.getComponent().getClassName());
        // Both history screens get the stepCounterValue type: the bar chart as a string, the graph
        // as a list.
        assertEquals("stepCounterValue", bars.getStringExtra("type"));
        a.findViewById(R.id.stepcounter_btn_grap).performClick();
        Intent graph = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryGrapActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals(Arrays.asList("stepCounterValue"), graph.getSerializableExtra("type"));

        // The bar chart holds today's count as the counter last stored it (at most every 15 s).
        BarChart chart = (BarChart) Robolectric.buildActivity(HistoryBarChartActivity.class, bars).setup().get().findViewById(R.id.chart1);
        // Only today's date is on the x axis; yesterday, written by setUp through the step file,
        // does not appear.
        assertEquals(Arrays.asList(PedometerManager.sharedInstance().getDataToday().date), chart.getData().getXVals());
        // Today's bar is above zero, as the counter stored a count while the 600 steps were added.
        assertTrue(chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal() > 0);
    }

    @Test
    public void shareSendsTheDaysStepsAndCalories() {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "org.example.chat";
        chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        // A share target for plain-text ACTION_SEND is registered, so the share dialog has an app
        // to offer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        walk(600);
        PedometerActivity a = open();
        // The action bar's navigation button opens the share dialog, which is found by its tag
        // after idling.
        a.getCCSupportActionBar().getNaviButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DAUshare");
        // The first share entry sends to the registered app.
        share.getView().findViewById(R.id.dialog_dau_share_1).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.chat", sent.getComponent().getPackageName());
        assertEquals("Steps : 600", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text carries the same 600 steps and 22 kcal that the day page shows.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Steps : 600;\nCalories \u2248 22kcal;"));
    }
}
