/*
 * Robolectric tests that the data tab's history screens chart and list a signed-in user's records.
 * Each test writes values through RecorderKit.record or the entry dialogs, or writes pedometer day
 * files, then opens the data tab or a screen directly. It uses follow to build the activity each
 * tap starts and reads the y values of the first data set with values. The user created in signIn
 * before each test owns every record written, so the server checks query that name only.
 */
package comm.cchong.DataRecorder;

import static comm.cchong.DataRecorder.RecorderKit.daysAgo;
import static comm.cchong.DataRecorder.RecorderKit.find;
import static comm.cchong.DataRecorder.RecorderKit.follow;
import static comm.cchong.DataRecorder.RecorderKit.record;
import static comm.cchong.DataRecorder.RecorderKit.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.LineChart;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.StepCounterHistoryBarChartActivity;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryChartsTest {
    /**
     * Unique name returned by RecorderKit.signIn, used to filter the local store rows and to query
     * the server's rows.
     */
    private String mUser;

    @Before
    public void signIn() {
        mUser = RecorderKit.signIn("hist");
    }

    /**
     * Takes the final three chart values, since the chart may hold more entries before the
     * recorded days; it throws if there are fewer than three.
     */
    private static List<Float> lastThree(List<Float> v) {
        return v.subList(v.size() - 3, v.size());
    }

    /** D2: values typed in for three days; the row opens its line chart, which holds one value per day. */
    @Test
    public void rowOpensLineChartOfItsDays() {
        // Values go in through the calendar and number dialog, not RecorderKit.record, so the test
        // also covers the entry path.
        MainActivity main = RecorderKit.openDataTab();
        View root = main.findViewById(R.id.calender).getRootView();
        String[] rates = {"066", "077", "088"};
        for (int i = 0; i < 3; i++) {
            // i runs 0..2 so the days are two days ago, yesterday and today; "066" lands on the
            // oldest day and "088" on today, giving the ascending 66, 77, 88 expected below.
            RecorderKit.pickDay(root, daysAgo(2 - i));
            main.findViewById(R.id.cc_edit_heartrate).performClick();
            // Each three-character string feeds one digit per picker, so "066" sets the pickers to
            // 0, 6, 6 and reads back as 66.
            RecorderKit.enterNumber(rates[i]);
        }
        ((View) main.findViewById(R.id.cc_measure_heartrate).getParent()).performClick();
        HistoryGrapActivity history = follow(main, HistoryGrapActivity.class);
        List<LineChart> charts = find(history.findViewById(R.id.fragment_ehr_datacards_container), LineChart.class);
        // Exactly one line chart must sit in the cards container; a second chart would make get(0)
        // ambiguous.
        assertEquals(1, charts.size());
        assertEquals(Arrays.asList(66f, 77f, 88f), lastThree(values(charts.get(0))));
        // The record rows under the chart span the list, so their columns line up.
        ListView list = find(history.findViewById(R.id.fragment_ehr_datacards_container), ListView.class).get(0);
        // Only rows currently laid out are checked, because getChildCount counts visible children,
        // not all adapter rows.
        for (int i = 0; i < list.getChildCount(); i++) assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
    }

    /** D2: an exercise done twice on one day and again two days later shows as done on both days. */
    @Test
    public void exerciseChartMarksEveryDoneDay() {
        // Two records on the same day must count as one done day, not add up to 2.
        record("visionTrain7", "1", daysAgo(3));
        record("visionTrain7", "1", daysAgo(3));
        record("visionTrain7", "1", daysAgo(1));
        MainActivity main = RecorderKit.openDataTab();
        HistoryGrapActivity.openHistoryGrapActivity_eye_circle(main);
        HistoryGrapActivity history = follow(main, HistoryGrapActivity.class);
        List<Float> v = values(find(history.findViewById(R.id.fragment_ehr_datacards_container), LineChart.class).get(0));
        // The final entry is left out; if it is today, the window covers three, two and one days
        // ago, so the expected 1, 0, 1 shows the doubled day as 1 and the empty day as 0.
        assertEquals(Arrays.asList(1f, 0f, 1f), v.subList(v.size() - 4, v.size() - 1));
    }

    /** D2: a slow heart rate is listed with a sad face, as its "slow" verdict says. */
    @Test
    public void slowHeartRateRowShowsSadFace() {
        record("heartRate", "45", daysAgo(0));
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_measure_heartrate).getParent()).performClick();
        HistoryGrapActivity history = follow(main, HistoryGrapActivity.class);
        ListView list = find(history.findViewById(R.id.fragment_ehr_datacards_container), ListView.class).get(0);
        // Falls back to the first row when no row shows "45", so a missing row fails on the icon
        // check rather than with a null.
        View row = list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("45".equals(((TextView) list.getChildAt(i).findViewById(R.id.textview_value)).getText().toString())) row = list.getChildAt(i);
        }
        TextView result = (TextView) row.findViewById(R.id.textview_result);
        // The verdict icon is the left compound drawable (index 0), compared by the resource it
        // was created from.
        assertEquals(R.drawable.face_rili_prinksad, shadowOf(result.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** D3: the line chart's bar button opens the bar chart and its records; a deleted record is gone here and on the server. */
    @Test
    public void barChartListsRecordsAndDeletesOne() {
        record("oxygen", "95", daysAgo(2));
        record("oxygen", "96", daysAgo(1));
        record("oxygen", "97", daysAgo(0));
        // Uploads happen away from the test thread, so the test waits until the server reports all
        // three rows before opening the screens.
        StandIn.waitFor(() -> RecorderKit.serverValues(mUser, "oxygen").size() == 3);
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_measure_oxygen).getParent()).performClick();
        HistoryGrapActivity history = follow(main, HistoryGrapActivity.class);
        history.findViewById(R.id.action_bar_button_graph).performClick();
        HistoryBarChartActivity bars = follow(history, HistoryBarChartActivity.class);
        BarChart chart = (BarChart) bars.findViewById(R.id.chart1);
        // Bar values stay in day order, oldest to newest.
        assertEquals(Arrays.asList(95f, 96f, 97f), lastThree(values(chart)));

        ListView list = (ListView) bars.findViewById(R.id.listView);
        // The list shows newest first, so child 0 must be today's 97.
        View newest = list.getChildAt(0);
        assertEquals("97", ((android.widget.TextView) newest.findViewById(R.id.textview_value)).getText().toString());
        RecorderKit.swipeLeft(list, newest);
        // A negative translation of click_ly shows the swipe opened the row and uncovered its
        // delete button.
        assertTrue(newest.findViewById(R.id.click_ly).getTranslationX() < 0);
        newest.findViewById(R.id.remove_data).performClick();
        // Idling lets the deletion's main-looper work run before the chart and store are checked.
        RecorderKit.idle(100);

        assertFalse(values(chart).contains(97f));
        List<String> local = new ArrayList<>();
        // Each entry is user name plus value, so "…97" and "…96" distinguish this user's rows from
        // anyone else's in the shared store.
        for (DataItem item : BodyCheckStore.getInstance(bars).getTijianItemAll("oxygen")) local.add(item.getUserName() + item.getValue());
        assertFalse(local.contains(mUser + "97"));
        assertTrue(local.contains(mUser + "96"));
        StandIn.waitFor(() -> RecorderKit.serverValues(mUser, "oxygen").size() == 2);
        // The server list is oldest first, so 95 and 96 remain in that order after 97 is gone.
        assertEquals(Arrays.asList("95", "96"), RecorderKit.serverValues(mUser, "oxygen"));
    }

    /** D3: a normal/abnormal answer given on the data tab shows as a bubble at 0 (abnormal) or 1 (normal). */
    @Test
    public void bubbleChartShowsNormalAndAbnormalAnswers() {
        MainActivity main = RecorderKit.openDataTab();
        // The first click records the answer; the click on its parent row then opens the history
        // for that item.
        main.findViewById(R.id.cc_value_eyes_semang_2).performClick();
        ((View) main.findViewById(R.id.cc_value_eyes_semang_2).getParent()).performClick();
        HistoryGrapActivity history = follow(main, HistoryGrapActivity.class);
        history.findViewById(R.id.action_bar_button_graph).performClick();
        HistoryBubbleChartActivity bubbles = follow(history, HistoryBubbleChartActivity.class);
        List<Float> v = values((BubbleChart) bubbles.findViewById(R.id.chart1));
        // The newest bubble is the last value; its y of 0 is the abnormal answer just given.
        assertEquals(0f, v.get(v.size() - 1), 0f);
    }

    /** D4: the step history screen draws one bar per pedometer day file, with the day's last count. */
    @Test
    public void stepFilesShowAsBars() {
        PedometerFileManager files = PedometerFileManager.getPedometerFileManager(RuntimeEnvironment.getApplication());
        String[] days = {"2001-03-04", "2001-03-05"};
        for (int i = 0; i < 2; i++) {
            // getDailySteps returns the day's record, and the counts added to it are written back
            // with saveData2File.
            DailyStepData day = files.getDailySteps(days[i]);
            day.stepArray.add(1000);
            // Each day stores 1000 then 4000 + i, so a bar showing the last count reads 4000 and
            // 4001, not the 1000 written first.
            day.stepArray.add(4000 + i);
            files.saveData2File(day);
            // The file names are re-sorted after each save, before the history screen reads them.
            files.resortFileNames();
        }
        StepCounterHistoryBarChartActivity screen = Robolectric.buildActivity(StepCounterHistoryBarChartActivity.class).setup().get();
        BarChart chart = (BarChart) screen.findViewById(R.id.chart1);
        List<String> x = chart.getData().getXVals();
        // Bars are located by their x label rather than by position, so the test does not depend
        // on the order of the days.
        assertEquals(4000f, values(chart).get(x.indexOf(days[0])), 0f);
        assertEquals(4001f, values(chart).get(x.indexOf(days[1])), 0f);
        // The list under the chart must have one row per bar label.
        assertEquals(x.size(), ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
