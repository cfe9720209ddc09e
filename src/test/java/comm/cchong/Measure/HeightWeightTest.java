package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.stature.StatureMeasureActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeightWeightTest {

    @Test
    public void heightAndWeightByHandGiveTheBmiStored() throws Exception {
        String user = UserSteps.signIn("bmi_hand");
        // Nothing in the app opens this screen; it is started as it is declared.
        Activity a = Robolectric.buildActivity(StatureMeasureActivity.class).setup().get();
        UserSteps.idle(100);
        ((ViewGroup) a.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(2).performClick();
        UserSteps.idle(200);
        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(180 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(81 - 5);
        UserSteps.click(a, R.id.buttonEnter);

        Activity result = UserSteps.follow(a);
        assertEquals("25.00", ((TextView) result.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("超重", ((TextView) result.findViewById(R.id.result_txt)).getText().toString());
        UserSteps.click(result, R.id.btn_store);
        assertTrue(result.isFinishing());
        StandIn.waitFor(() -> StandIn.rows(user, "bmi").contains("\"cc_value\":\"25.00\""));
    }
}
