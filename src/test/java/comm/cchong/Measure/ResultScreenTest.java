/*
 * Drives the lung-capacity measurement through the app's screens and checks its result screen from
 * end to end. lungsByHand opens the lungs tile from the measure tab, switches to the hand-entry
 * tab, sets four number pickers to the given digits, presses enter and builds whatever screen the
 * app started. The single test signs a user in first, so the uploaded rows and the coin count are
 * looked up under that user. It then checks the shown value and comment, the upload, the embedded
 * history, the links to plans and games, the news list and the once-a-day coin rule.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.HealthPlan.HealthPlanActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheResultActivity;
import comm.cchong.testutil.StandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /** Lung capacity typed in by hand on its tab, as far as the result screen. */
    private static Activity lungsByHand(int... digits) {
        // tile goes through the main activity's measure tab, and UserSteps.home inside it starts
        // the StandIn server.
        Activity a = UserSteps.tile(R.id.measure_lungs_breathe);
        ((ViewGroup) a.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(1).performClick();
        // Lets the tab switch settle, in 50 ms steps, before the pickers are looked up.
        UserSteps.idle(200);
        // Each picker holds one digit, so digits needs at least four values; for example, (3, 2,
        // 0, 0) is read as 3200.
        int[] ids = {R.id.edit_info_1, R.id.edit_info_2, R.id.edit_info_3, R.id.edit_info_4};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) a.findViewById(ids[i])).setValue(digits[i]);
        }
        UserSteps.click(a, R.id.buttonEnter);
        // Builds the screen that buttonEnter started, and fails if nothing was started.
        return UserSteps.follow(a);
    }

    @Test
    public void resultOffersCoinsOnceADayHistoryPlansAndNews() throws Exception {
        String user = UserSteps.signIn("result_screen");
        Activity result = lungsByHand(3, 2, 0, 0);
        assertTrue(result instanceof LungsBreatheResultActivity);
        assertEquals("3200", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        // The comment text comes from the lungs_comment_2 array rather than being fixed, so only
        // membership is checked.
        List<String> comments = Arrays.asList(result.getResources().getStringArray(R.array.lungs_comment_2));
        assertTrue(comments.contains(((TextView) result.findViewById(R.id.result_txt)).getText().toString()));
        StandIn.waitFor(() -> StandIn.rows(user, "lungsBreath").contains("\"cc_value\":\"3200\",\"cc_day\""));
        // Hand entry is tagged with type:hand; in the uploaded row.
        assertTrue(StandIn.rows(user, "lungsBreath").contains("type:hand;"));

        // The embedded history shows this measurement's type and opens the full history.
        HistoryGrapFragment history = (HistoryGrapFragment) ((FragmentActivity) result).getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The history fragment is filtered to the single lungsBreath type.
        assertEquals(Arrays.asList("lungsBreath"), ReflectionHelpers.getField(history, "mTypeList"));
        UserSteps.click(result, R.id.data_tilte);
        // getNextStartedActivity removes the intent it returns, so each later click is checked
        // against its own intent.
        Intent full = shadowOf(result).getNextStartedActivity();
        assertEquals(HistoryGrapActivity.class.getName(), full.getComponent().getClassName());
        // Health plans, and recommended news from the server.
        UserSteps.click(result, R.id.workout_tilte);
        assertEquals(HealthPlanActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        UserSteps.click(result, R.id.random_move);
        assertEquals(VisionTrainRandomBallActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        ListView news = (ListView) result.findViewById(R.id.listViewNews);
        // News arrives from the server after the screen opens, so the clock keeps moving until the
        // adapter has rows.
        UserSteps.until(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);

        UserSteps.claimCoins(result, user);
        // The first measurement of the day books exactly 3 coins on the server.
        assertEquals(3, StandIn.coins(user));
        // A second measurement the same day offers no more coins.
        Activity again = lungsByHand(2, 9, 0, 0);
        assertEquals(View.GONE, again.findViewById(R.id.coin_gain).getVisibility());
        assertEquals(again.getString(R.string.cc_measure_check_you_had_gained_today), ((TextView) again.findViewById(R.id.coin_info)).getText().toString());
    }
}
