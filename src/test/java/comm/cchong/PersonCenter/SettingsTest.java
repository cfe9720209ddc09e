package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.reminder.ReminderListActivity;
import comm.cchong.PersonCenter.MyTopic.MyFeedbackTopicActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** S26 settings (data export and restore; language, units, pages, calibration, logout) and S27 feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A row stored by the user's other phone. */
    private static void uploadFromAnotherPhone(String user, String type, String value, String day, long tick) {
        // The month is the first seven characters of the day, so a day in yyyy-MM-dd form gives
        // its yyyy-MM prefix, and the time is the day with an 08-00-00 suffix; the values go into
        // the query unencoded.
        Me.server("http://www.app-host.example/api/do_data_item.php?Action=CCDataUpload&type=" + type + "&cc_value=" + value
                + "&cc_day=" + day + "&cc_user=" + user + "&cc_month=" + day.substring(0, 7) + "&cc_time=" + day
                + "-08-00-00&cc_extra=&cc_tick=" + tick);
    }

    @Test
    public void exportAndRestoreTheDataAsCsv() throws Exception {
        Me me = Me.open();
        String phone = Me.newPhone();
        me.register(phone, "secret1");
        // The reading is stored locally before settings opens, and the wait that follows holds
        // until the per-phone CSV text contains the heartRate,71 row, so the export has something
        // to include.
        BodyCheckStore.writeData(me.main.get(), "heartRate", "71");
        SettingsActivity settings = me.settings();
        StandIn.waitFor(() -> Me.server("http://www.app-portal.example/data_users/" + phone + ".csv").contains("heartRate,71"));

        settings.findViewById(R.id.settings_button_export_data).performClick();
        // The export hands off through a started activity; waiting for one to be queued keeps the
        // next line from reading an empty queue.
        StandIn.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the first line of the shared file is checked: seven comma-separated columns with
        // the type at index 0, the value at 1 and today's date at 3.
        String[] line = Files.readAllLines(new File(csv.getPath()).toPath()).get(0).split(",");
        assertEquals(7, line.length);
        assertEquals("heartRate", line[0]);
        assertEquals("71", line[1]);
        assertEquals(BodyCheckStore.getCurrentDate(), line[3]);
        // The lookup under export_data must come back null once the share intent exists.
        assertNull(Me.dialog(settings, "export_data"));

        BodyCheckStore store = BodyCheckStore.getInstance(settings);
        uploadFromAnotherPhone(phone, "weight", "60kg", "2026-01-05", 1767600000000L);
        settings.findViewById(R.id.settings_button_restore_data).performClick();
        StandIn.waitFor(() -> "60kg".equals(store.getTijianItemByDay("2026-01-05", "weight").getValue()));
        StandIn.waitFor(() -> Me.dialog(settings, "restore_data") == null);

        // A second upload with a later day and a larger tick, followed by another restore click,
        // shows that restore picks up new rows on later runs too.
        uploadFromAnotherPhone(phone, "weight", "58kg", "2026-02-07", 1770450000000L);
        settings.findViewById(R.id.settings_button_restore_data).performClick();
        StandIn.waitFor(() -> "58kg".equals(store.getTijianItemByDay("2026-02-07", "weight").getValue()));
    }

    @Test
    public void languageUnitsPagesCalibrationAndLogout() {
        String phone = Me.newPhone();
        String api = "http://www.app-service.example/api/do_default_en.php?Action=";
        Me.server(api + "userRegister&username=" + phone + "&password=secret1");
        Me.server("http://www.app-portal.example/api/do_fix.php?Action=addFix_hand&username=" + phone + "&value=125/82&base=70");
        Me me = Me.open();
        me.login(phone, "secret1");
        SettingsActivity settings = me.settings();
        // The calibration posted before login comes back joined as value and base: 125/82 plus 70
        // gives 125/82/70.
        assertEquals("125/82/70", PreferenceUtils.get(settings, "cc3", ""));

        settings.findViewById(R.id.settings_checked_text_view_tip_push).performClick();
        // With a condition that is already true, waitFor only idles the main looper once, letting
        // the dialog opened by the click show before it is looked up.
        StandIn.waitFor(() -> true);
        Me.dialog(settings, "ChgUnit").getDialog().findViewById(R.id.unit_inch).performClick();
        assertTrue(BloodApp.getInstance().isUSUnit());
        Me.dialog(settings, "ChgUnit").getDialog().findViewById(R.id.unit_meter).performClick();
        assertFalse(BloodApp.getInstance().isUSUnit());

        settings.findViewById(R.id.settings_text_view_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), help.getComponent().getClassName());
        // The help page's address travels in the z5 extra, and the body fetched from it must
        // contain the Help heading.
        assertTrue(Me.server(help.getStringExtra("z5")).contains("<h2>Help</h2>"));
        settings.findViewById(R.id.settings_text_view_reminder).performClick();
        assertEquals(ReminderListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.settings_button_remove_jiaozhun_data).performClick();
        StandIn.waitFor(() -> true);
        Me.dialog(settings, "remove_data").getDialog().findViewById(R.id.dialog_alert_textview_right).performClick();
        // The default x tells a missing key from an empty one, so the wait only ends when cc3 has
        // been stored as an empty string.
        StandIn.waitFor(() -> PreferenceUtils.get(settings, "cc3", "x").isEmpty());
        assertEquals("", BloodApp.getInstance().getCCUser().Fix);
        // The server's login reply must also carry an empty Fix, proving the removal reached the
        // server and not just local state.
        assertTrue(Me.server(api + "userLogin&username=" + phone + "&password=secret1").contains("\"Fix\":\"\""));

        settings.findViewById(R.id.user_center_button_logout).performClick();
        assertEquals("", me.username());
        assertEquals("", PreferenceUtils.get(settings, "cc1", "x"));
        // Logout hides its own button, so a second logout cannot be clicked.
        assertEquals(View.GONE, settings.findViewById(R.id.user_center_button_logout).getVisibility());

        settings.findViewById(R.id.settings_text_view_select_language).performClick();
        StandIn.waitFor(() -> true);
        Me.dialog(settings, "ChgLang").getDialog().findViewById(R.id.dialog_lang_cn).performClick();
        assertTrue(BloodApp.getInstance().isLanguageCN());
        // The language change finishes the activity and restarts with ACTION_MAIN and
        // FLAG_ACTIVITY_CLEAR_TOP, which is why this step comes last in the test.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void feedbackWithAScoreShowsInTheHistory() {
        Me me = Me.open();
        String phone = Me.newPhone();
        me.register(phone, "secret1");
        SuggestionActivity suggestion = me.click(R.id.settings_text_view_suggestion);
        Me.type(suggestion, R.id.suggestion_edittext_content, "Please add a dark theme");
        // Text alone is not enough; submit stays disabled until a satisfaction score has been
        // chosen.
        assertFalse(suggestion.findViewById(R.id.suggestion_button_submit).isEnabled());
        suggestion.findViewById(R.id.suggestion_layout_satisfaction).performClick();
        // The score is picked on the screen opened for a result, and choosing item 8 must enable
        // submit back here.
        Me.forResult(suggestion, score -> score.findViewById(R.id.satisfaction_layout_8).performClick());
        assertTrue(suggestion.findViewById(R.id.suggestion_button_submit).isEnabled());

        suggestion.findViewById(R.id.suggestion_button_submit).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(suggestion.getString(R.string.cc_feedback_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        suggestion.getCCSupportActionBar().getNaviButton().performClick();
        MyFeedbackTopicActivity history = Me.follow(suggestion);
        ListView list = Me.findList(history.getWindow().getDecorView());
        // Rows load asynchronously, so the wait polls until the submitted title appears before
        // checking that the score 8 marker is shown beside it.
        StandIn.waitFor(() -> Me.rows(list).contains("\"title\":\"Please add a dark theme\""));
        assertTrue(Me.rows(list).contains("[score 8"));
    }
}
