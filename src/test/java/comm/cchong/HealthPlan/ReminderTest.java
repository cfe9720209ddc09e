/*
 * Walks one reminder through its whole life: it is added from the plan tab's reminder list, armed
 * as an alarm, fired into a notification, edited from that notification, then disabled and
 * removed. Each stage works on something the stage before produced: the scheduled alarm, the
 * notification's intent or the rebuilt list, so the steps cannot be reordered. rowText reads the
 * list's first laid-out row, which the test treats as its single reminder.
 */
package comm.cchong.HealthPlan;

import static comm.cchong.HealthPlan.PlanSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.HealthPlan.reminder.ReminderEditActivity;
import comm.cchong.HealthPlan.reminder.ReminderStore;
import comm.cchong.MainPage.MainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * getChildAt(0) returns the first row only after the list is laid out, which the idle inside
     * tap and follow allows for.
     */
    private static TextView rowText(Activity list, int id) {
        ListView rows = (ListView) list.findViewById(R.id.listView);
        return (TextView) rows.getChildAt(0).findViewById(id);
    }

    @Test
    public void reminderIsAddedArmedFiredEditedAndDeleted() throws Exception {
        signIn("hp_remind");
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        MainActivity main = planTab();
        // Chained taps: remider opens the reminder list, and that list's input button opens the
        // edit screen.
        Activity add = tap(tap(main, R.id.remider), R.id.input);
        ((EditText) add.findViewById(R.id.reminder_title)).setText("Eye drill");
        ((TimePicker) add.findViewById(R.id.reminder_time)).setHour(7);
        ((TimePicker) add.findViewById(R.id.reminder_time)).setMinute(30);
        add.findViewById(R.id.reminder_save).performClick();

        // The save must have scheduled an alarm at 07:30 local time that repeats.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie in the future, whichever day 07:30 next falls on.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, so the alarm repeats daily.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());

        // The list is opened again from the main screen, so it reads the saved reminder.
        Activity list = tap(main, R.id.remider);
        assertEquals("Eye drill", rowText(list, R.id.textview_result).getText().toString());

        // fireAlarm delivers the alarm's intent, and the idle lets the app post its notification
        // before the first one is read.
        alarms.fireAlarm(alarm);
        idle(100);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Eye drill", shadowOf(n).getContentTitle().toString());
        // Opening the notification must lead to the edit screen, with Reminder_PUSH set to true.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ReminderEditActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("Reminder_PUSH", false));

        // The edit screen is built from that saved intent, just as tapping the notification would.
        Activity edit = org.robolectric.Robolectric.buildActivity(ReminderEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.reminder_title)).setText("Neck drill");
        ((TimePicker) edit.findViewById(R.id.reminder_time)).setHour(21);
        edit.findViewById(R.id.reminder_save).performClick();
        // Saving the edit must reschedule the alarm; hourOf reads the hour in the default time
        // zone, the one the picker hour was set in.
        assertEquals(21, hourOf(alarms.peekNextScheduledAlarm().getTriggerAtMs()));
        // Saving from the edit screen starts the list, which follow builds so the new title can be
        // read.
        list = follow(edit);
        assertEquals("Neck drill", rowText(list, R.id.textview_result).getText().toString());

        ((ListView) list.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.enable_btn).performClick();
        idle(100);
        // After enable_btn is tapped, no alarm may remain scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        ((ListView) list.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.remove_data).performClick();
        idle(100);
        // Removing the row must empty both the store and the on-screen list.
        assertEquals(0, new ReminderStore(app).getAllReminders().size());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getCount());
    }

    private static int hourOf(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
