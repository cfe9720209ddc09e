package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.xinli.XinliYiyuzhengFragment;
import comm.cchong.Measure.xinli.XinliYiyuzhengResultActivity;
import comm.cchong.Measure.xinli.XinliZibizhengFragment;
import comm.cchong.Measure.xinli.XinliZibizhengResultActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PsychologyQuizTest {

    private static FragmentActivity quizTab(int tab) {
        FragmentActivity a = (FragmentActivity) UserSteps.tile(R.id.measure_xinli);
        ((ViewGroup) a.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(tab).performClick();
        UserSteps.idle(200);
        return a;
    }

    /** The row of a question as the list shows it when scrolled to. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Answers the twenty mood questions, the even ones with that answer and the odd ones "not at all"; returns the result screen. */
    private static Activity moodQuiz(int evenAnswer) throws Exception {
        FragmentActivity a = quizTab(1);
        View root = UserSteps.fragment(a, XinliYiyuzhengFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            ((ViewGroup) row(list, i).findViewById(R.id.answers_key)).getChildAt(i % 2 == 0 ? evenAnswer : 1).performClick();
        }
        root.findViewById(R.id.buttonSubmit).performClick();
        return UserSteps.follow(a);
    }

    @Test
    public void moodAnswersAddUpToTheScore() throws Exception {
        String user = UserSteps.signIn("quiz_mood");
        // Half the questions "some days" (1 point each), the other half "not at all".
        Activity result = moodQuiz(3);
        assertTrue(result instanceof XinliYiyuzhengResultActivity);
        assertEquals("10", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals(result.getString(R.string.cc_measure_xinli_yiyu_result_8), ((TextView) result.findViewById(R.id.result_txt)).getText().toString());
        String normal = result.getString(R.string.cc_data_normal);
        StandIn.waitFor(() -> StandIn.rows(user, "xinliYiyu").contains("\"cc_value\":\"" + normal + "\""));
        UserSteps.claimCoins(result, user);
    }

    @Test
    public void moodScoreOfTwentyIsStoredAsNormal() throws Exception {
        String user = UserSteps.signIn("quiz_mood20");
        // Half the questions "often" (2 points each), the other half "not at all".
        Activity result = moodQuiz(5);
        assertEquals("20", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        String normal = result.getString(R.string.cc_data_normal);
        StandIn.waitFor(() -> StandIn.rows(user, "xinliYiyu").contains("\"cc_value\":\"" + normal + "\""));
    }

    @Test
    public void statementsTickedAreScoredAgainstTheKey() throws Exception {
        String user = UserSteps.signIn("quiz_social");
        FragmentActivity a = quizTab(2);
        View root = UserSteps.fragment(a, XinliZibizhengFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.listView);
        // The user agrees with the first ten statements only: six of them count when agreed with,
        // and 22 of the other forty count when not agreed with.
        for (int i = 0; i < 10; i++) {
            list.performItemClick(row(list, i), i, i);
        }
        root.findViewById(R.id.buttonSubmit).performClick();

        Activity result = UserSteps.follow(a);
        assertTrue(result instanceof XinliZibizhengResultActivity);
        assertEquals("28", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        String abnormal = result.getString(R.string.cc_data_disnormal);
        StandIn.waitFor(() -> StandIn.rows(user, "xinliZibi").contains("\"cc_value\":\"" + abnormal + "\""));
        UserSteps.claimCoins(result, user);
    }
}
