package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import comm.cchong.Common.Utility.UiHelper;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.Calendar;

/**
 * Arms and cancels a reminder's repeating alarm; when the alarm fires, posts the reminder's
 * notification, which opens the reminder.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	private static final String EXTRA_ID = "Reminder_ID";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int id = Integer.parseInt(intent.getStringExtra(EXTRA_ID));
		Reminder reminder = new ReminderStore(context).getReminder(id);
		if (reminder == null || !"true".equals(reminder.getActive()))
		{
			return;
		}
		Intent open = NV.buildIntent(context, ReminderEditActivity.class, "Reminder_ID", "" + id, "Reminder_PUSH", true);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UiHelper.displayNotification(context, id, open, reminder.getTitle(), ReminderAddActivity.getTimeShow(reminder.getTime()));
	}

	private PendingIntent getPendingIntent(Context context, int id)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(EXTRA_ID, "" + id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Fires first at the calendar's time, or at the next time after now that is a whole number of
	 * intervals later, then every interval.
	 */
	public void setRepeatAlarm(Context context, Calendar calendar, int id, long interval)
	{
		long first = calendar.getTimeInMillis();
		long now = System.currentTimeMillis();
		if (first <= now)
		{
			first += ((now - first) / interval + 1) * interval;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, first, interval, getPendingIntent(context, id));
	}

	public void cancelAlarm(Context context, int id)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context, id));
	}
}
