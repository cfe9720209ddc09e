package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static comm.cchong.testutil.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.net.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ZoneAndMindTest {
    /**
     * Rule from PlanSteps, applied around every test in this class.
     */
    @Rule
    public final TestRule realGalleries = realGalleries();


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The heart-rate zone calculator, opened from the plan tab for a user of that age and resting rate. */
    private static Activity zoneCalculator(String user, int age, String restingRate) throws Exception {
        signIn(user);
        UserInfo me = BloodApp.getInstance().getCCUser();
        // The age is set on the app's current user and stored back with setCCUser before the plan
        // tab opens. The resting rate is written before the tile is tapped, so both are in place
        // when the calculator opens.
        me.Age = age;
        BloodApp.getInstance().setCCUser(me);
        MainActivity main = planTab();
        BodyCheckStore.writeData(main, "heartRate", restingRate);
        Activity calc = tap(main, R.id.ly_hr_zone);
        idle(1000);
        return calc;
    }

    @Test
    public void heartRateZonesFollowAgeAndRestingRate() throws Exception {
        Activity calc = zoneCalculator("hp_zone", 40, "80");
        // max 180, reserve 100: 50-60% of it over the resting 80, ..., up to the maximum
        assertEquals("130~140", text(calc, R.id.hr_zone_warmup));
        // The top zone is 90 to 100 percent of the reserve: 80 + 90 = 170 up to 80 + 100 = 180.
        assertEquals("170~180", text(calc, R.id.hr_zone_max));
        // The age picker is a container whose first child is the Gallery. One position back gives
        // a maximum of 181 and a reserve of 101, so 80 + 90.9 = 170.9, which shows as 170 with the
        // fraction dropped.
        Gallery age = (Gallery) ((ViewGroup) calc.findViewById(R.id.valuegallery_age)).getChildAt(0);
        age.setSelection(age.getSelectedItemPosition() - 1);
        idle(1000);
        assertEquals("170~181", text(calc, R.id.hr_zone_max));
        // Only the started intent's class name is checked; the measuring screen itself is not run.
        calc.findViewById(R.id.measure).performClick();
        assertTrue(shadowOf(calc).getNextStartedActivity().getComponent().getClassName().endsWith("HeartRateDirectMeasureActivity"));
    }

    @Test
    public void restingRateAboveTheAgeMaximumShowsAnError() throws Exception {
        Activity calc = zoneCalculator("hp_zone2", 80, "150");
        // max 140 is below the resting 150: no zones can be given
        assertEquals("ERROR", text(calc, R.id.hr_zone_warmup));
        assertEquals("ERROR", text(calc, R.id.hr_zone_max));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void threePsychologyTrainingsRunThroughTheirSteps() throws Exception {
        String user = signIn("hp_mind");
        MainActivity main = planTab();
        // Tile ids and their expected title strings are paired by index.
        int[] ids = {R.id.kangya, R.id.yiyuzheng, R.id.zibizheng};
        int[] names = {R.string.xinli_train_kangya, R.string.xinli_train_yiyu, R.string.xinli_train_zibi};
        for (int i = 0; i < ids.length; i++) {
            Activity train = tap(main, ids[i]);
            idle(4000);
            assertEquals(main.getString(names[i]) + " 1/4", text(train, R.id.xinli_train_title));
            // Each training must reach its result screen, whose intent carries the psychology coin
            // type and the training's name.
            Activity result = runToNext(train, 150);
            assertTrue(result instanceof VisionTrainResultActivity);
            assertEquals("xinliCoin1", result.getIntent().getStringExtra("coin_type"));
            assertEquals(main.getString(names[i]), result.getIntent().getStringExtra("train_name"));
        }
        assertTrue(BodyCheckStore.hasDataByToday(main, "xinliTrain1"));
        waitFor(() -> rows(user, "xinliTrain1").contains("cc_value"));
    }
}
