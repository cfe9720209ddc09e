/*
 * Drives the data tab's calendar rows through RecorderKit helpers: picking a day, typing values
 * into each row's number dialog, reading the values back for that day, and comparing them with the
 * server's list. It also checks that each row and the eye-exercise entry open the right chart. The
 * user name that signIn returns is kept for server queries.
 */
package comm.cchong.DataRecorder;

import static comm.cchong.DataRecorder.RecorderKit.daysAgo;
import static comm.cchong.DataRecorder.RecorderKit.enterNumber;
import static comm.cchong.DataRecorder.RecorderKit.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataRecorderTest {
    /**
     * Name of the signed-in user, used by RecorderKit.serverValues.
     */
    private String mUser;

    @Before
    public void signIn() {
        mUser = RecorderKit.signIn("rec");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** D1: values typed in for three days show on each day's rows and reach the server. */
    @Test
    public void handEnteredValuesShowOnTheirDaysRows() {
        MainActivity activity = RecorderKit.openDataTab();
        View root = activity.findViewById(R.id.calender).getRootView();
        // Typed with a leading zero; the rows and server show "70.5", so the zero is dropped.
        String[] weights = {"070.5", "071.0", "072.5"};
        for (int i = 0; i < 3; i++) {
            // daysAgo(2 - i) picks two days ago, then yesterday, then today, so the weights rise
            // day by day and today's weight is 72.5.
            pickDay(root, daysAgo(2 - i));
            root.findViewById(R.id.cc_edit_weight).performClick();
            enterNumber(weights[i]);
        }
        // These three values go to the last picked day, today.
        root.findViewById(R.id.cc_edit_breathrate).performClick();
        enterNumber("18");
        root.findViewById(R.id.cc_edit_lungs).performClick();
        enterNumber("3200");
        root.findViewById(R.id.cc_edit_stature).performClick();
        enterNumber("170.0");
        // Picking today again reloads the rows from the store before the checks.
        pickDay(root, daysAgo(0));

        String kg = DataItem.getUnit(activity, "weight");
        assertEquals("72.5" + kg, text(root, R.id.cc_value_weight));
        assertEquals("18bpm", text(root, R.id.cc_value_breathrate));
        assertEquals("3200", text(root, R.id.cc_value_lungs));
        // BMI is worked from today's weight and height: 72.5 / (1.70 × 1.70) = 72.5 / 2.89 ≈
        // 25.086, shown as 25.09.
        assertEquals("25.09", text(root, R.id.cc_value_bmi));
        // A row's status box is checked once that row has a value for the day.
        assertTrue(((CheckBox) root.findViewById(R.id.cc_status_lungs)).isChecked());

        pickDay(root, daysAgo(1));
        assertEquals("71.0" + kg, text(root, R.id.cc_value_weight));
        // Breath rate was entered only today, so yesterday's row is empty.
        assertEquals("", text(root, R.id.cc_value_breathrate));
        assertTrue(((CheckBox) root.findViewById(R.id.cc_status_weight)).isChecked());

        StandIn.waitFor(() -> RecorderKit.serverValues(mUser, "weight").size() == 3);
        // The server lists the weights oldest first, each with its unit suffix.
        assertEquals(Arrays.asList("70.5" + kg, "71.0" + kg, "72.5" + kg), RecorderKit.serverValues(mUser, "weight"));
    }

    /** D1: the waist dialog, confirmed as it opens, records a plausible waist: 80.0 cm, or 31.5 in. */
    @Test
    public void waistDialogStartsAtAPlausibleWaist() {
        MainActivity main = RecorderKit.openDataTab();
        main.findViewById(R.id.cc_edit_waist).performClick();
        // The dialog is confirmed without changing its starting value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecorderKit.idle(100);
        // 80.0 / 2.54 ≈ 31.496, which rounds to 31.5.
        String waist = BloodApp.getInstance().isUSUnit() ? "31.5" : "80.0";
        assertEquals(waist + DataItem.getUnit(main, "waistCircum"), text(main.findViewById(R.id.calender).getRootView(), R.id.cc_value_waist));
    }

    /** Each row opens its own item's chart: the waist row the waist chart, not the fat rate's. */
    @Test
    public void rowsOpenTheirOwnHistory() {
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_edit_waist).getParent()).performClick();
        // The click goes to the row that holds the edit button, and the chart intent carries a
        // list of item types under "type".
        assertEquals(Arrays.asList("waistCircum"), shadowOf(main).getNextStartedActivity().getSerializableExtra("type"));
        ((View) main.findViewById(R.id.cc_edit_fatrate).getParent()).performClick();
        assertEquals(Arrays.asList("fatPercent"), shadowOf(main).getNextStartedActivity().getSerializableExtra("type"));
    }

    /** The eye-exercise chart's workout button starts the eye exercises. */
    @Test
    public void eyeExerciseChartStartsTheEyeExercise() {
        MainActivity main = RecorderKit.openDataTab();
        // This entry opens a chart; follow builds the activity it started.
        main.findViewById(R.id.ly_eye_yanbaojiancao).performClick();
        HistoryGrapActivity chart = RecorderKit.follow(main, HistoryGrapActivity.class);
        // The chart's graph button starts the exercise screen.
        chart.findViewById(R.id.action_bar_button_graph).performClick();
        assertEquals(VisionTrainExericeActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }
}
