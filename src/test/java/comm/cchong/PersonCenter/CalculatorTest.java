/*
 * Checks the BMI and body-fat calculators. Each test builds the calculator screen with
 * Robolectric, fills sex, age and two measures through its ValueGallery pickers and presses the
 * calculate button. It then checks the shown result, the values written to BodyCheckStore for the
 * chosen day, and the rows the server holds for the user. signIn runs before every test: it resets
 * the unit preference and registers a fresh phone, so uploads land under the phone that DATA
 * queries.
 */
package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** S17 BMI and S18 body fat, opened as the data recorder opens them, metric units. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Query for one user's stored items. A test appends the phone and then "&type=" with the item
     * name, such as bmi or fatPercent.
     */
    private static final String DATA = "http://www.health-site.example/api/do_userpage.php?Action=getDataItem&username=";
    private String phone;

    @Before
    public void signIn() {
        // Reset before every test, so stored values carry the cm suffix the assertions expect.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "unit_setting", 0);
        phone = Me.newPhone();
        Me.open().register(phone, "secret1");
    }

    /**
     * Sets the calculator's inputs. The value in lengthCm goes into the height picker, and the
     * body-fat test passes the waist there: its 80 is stored as waistCircum "80cm".
     */
    private static void enter(Activity calc, boolean male, int age, int lengthCm, int weightKg) {
        calc.findViewById(male ? R.id.activity_ehr_fillprofile_p1_btn_male : R.id.activity_ehr_fillprofile_p1_btn_female)
                .performClick();
        ((ValueGallery) calc.findViewById(R.id.activity_ehr_fillprofile_p1_valuegallery_age)).setCurrentValue(age);
        ((ValueGallery) calc.findViewById(R.id.bmi_input_height)).setCurrentValue(lengthCm);
        ((ValueGallery) calc.findViewById(R.id.bmi_input_weight)).setCurrentValue(weightKg);
        // The condition is true at once, so this call only runs queued main-looper work before the
        // caller presses the button.
        StandIn.waitFor(() -> true);
    }

    @Test
    public void bmiIsComputedAndStoredForTheChosenDay() {
        // A day three days back (3 × 86400000 ms), formatted yyyy-MM-dd and passed in the intent,
        // so the result is filed under that day rather than today.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L * 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BmiCalActivity.class).putExtra("h12", day);
        BmiCalActivity bmi = Robolectric.buildActivity(BmiCalActivity.class, intent).setup().get();

        // Age 4 is turned down: the number view is hidden and only the not-supported message is
        // shown.
        enter(bmi, false, 4, 170, 65);
        bmi.findViewById(R.id.modifypassword_button_save).performClick();
        assertEquals(View.GONE, bmi.findViewById(R.id.bmi_info).getVisibility());
        assertEquals(bmi.getString(R.string.bmi_calc_no_support_six), ((TextView) bmi.findViewById(R.id.bmi_content)).getText().toString());

        enter(bmi, false, 30, 170, 65);
        bmi.findViewById(R.id.modifypassword_button_save).performClick();
        // 65 kg at 1.70 m gives 65 / (1.70 × 1.70) = 65 / 2.89 = 22.491…, shown with two decimals
        // as 22.49.
        assertEquals("22.49", ((TextView) bmi.findViewById(R.id.bmi_info)).getText().toString());
        assertTrue(((TextView) bmi.findViewById(R.id.bmi_content)).getText().length() > 0);
        BodyCheckStore store = BodyCheckStore.getInstance(bmi);
        assertEquals("22.49", store.getTijianItemByDay(day, "bmi").getValue());
        assertEquals("170cm", store.getTijianItemByDay(day, "stature").getValue());
        // Nothing is written for today, because the day came from the intent.
        assertEquals("", store.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "bmi").getValue());
        // The upload runs in the background, so the test waits until the server's bmi list holds
        // the chosen day, then checks the value.
        StandIn.waitFor(() -> Me.server(DATA + phone + "&type=bmi").contains("\"day\":\"" + day + "\""));
        assertTrue(Me.server(DATA + phone + "&type=bmi").contains("\"value\":\"22.49\""));
    }

    @Test
    public void bodyFatIsComputedFromWaistAndWeight() {
        FatRateCalActivity fat = Robolectric.buildActivity(FatRateCalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FatRateCalActivity.class)).setup().get();
        enter(fat, false, 30, 80, 65);
        fat.findViewById(R.id.calac_btn).performClick();
        // The screen shows 29%, while the store keeps the bare number "29". The height picker
        // carried the waist, 80, which is stored with its cm suffix.
        assertEquals("29%", ((TextView) fat.findViewById(R.id.bmi_info)).getText().toString());
        assertTrue(((TextView) fat.findViewById(R.id.bmi_content)).getText().length() > 0);
        BodyCheckStore store = BodyCheckStore.getInstance(fat);
        assertEquals("29", store.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "fatPercent").getValue());
        assertEquals("80cm", store.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "waistCircum").getValue());
        StandIn.waitFor(() -> Me.server(DATA + phone + "&type=fatPercent").contains("\"value\":\"29\""));
    }
}
