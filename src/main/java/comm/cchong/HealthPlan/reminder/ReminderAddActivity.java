package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a daily reminder: a title and a time of day. It starts today ("dd/MM/yyyy"), is active, and
 * its alarm is armed on save.
 */
@ContentView(id = R.layout.activity_reminder_edit)
public class ReminderAddActivity extends CCSupportActivity
{
	@ViewBinding(id = R.id.reminder_title)
	protected EditText mTitle;
	@ViewBinding(id = R.id.reminder_time)
	protected TimePicker mTime;

	/**
	 * "HH:mm" shown in the locale's short time form, e.g. "8:30 PM" or "20:30"; text that is not
	 * "HH:mm" is returned as it is.
	 */
	public static String getTimeShow(String time)
	{
		try
		{
			String[] hm = time.split(":");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
		}
		catch (Exception e)
		{
			return time;
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.remind_add_title));
		mTime.setIs24HourView(android.text.format.DateFormat.is24HourFormat(this));
		findViewById(R.id.reminder_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String title = mTitle.getText().toString().trim();
				if (TextUtils.isEmpty(title))
				{
					title = getString(R.string.remind_default_title);
				}
				String time = String.format(Locale.US, "%02d:%02d", mTime.getCurrentHour(), mTime.getCurrentMinute());
				saveReminder(title, time);
				finish();
			}
		});
	}

	protected void saveReminder(String title, String time)
	{
		String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime());
		Reminder reminder = new Reminder(title, date, time, "true", "1", "Day", "true");
		ReminderStore store = new ReminderStore(this);
		reminder.setID(store.addReminder(reminder));
		armAlarm(reminder);
	}

	/**
	 * Cancels the reminder's alarm, then arms it again, every day at its time, when it is active.
	 */
	protected void armAlarm(Reminder reminder)
	{
		String[] d = reminder.getDate().split("/");
		String[] t = reminder.getTime().split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]), Integer.parseInt(t[0]),
				Integer.parseInt(t[1]), 0);
		AlarmReceiver alarm = new AlarmReceiver();
		alarm.cancelAlarm(this, reminder.getID());
		if ("true".equals(reminder.getActive()))
		{
			alarm.setRepeatAlarm(this, calendar, reminder.getID(), AlarmManager.INTERVAL_DAY);
		}
	}
}
