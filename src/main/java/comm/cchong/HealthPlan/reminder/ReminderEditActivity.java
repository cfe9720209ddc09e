package comm.cchong.HealthPlan.reminder;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * Changes a reminder's title and time and re-arms its alarm. Opened from the list, or from the
 * alarm's notification ("Reminder_PUSH" true), in which case saving leads on to the list.
 */
public class ReminderEditActivity extends ReminderAddActivity
{
	@IntentArgs(key = "Reminder_ID")
	private String mReminderID = "";
	@IntentArgs(key = "Reminder_PUSH")
	private boolean mPush = false;

	private Reminder mReminder;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		mReminder = new ReminderStore(this).getReminder(Integer.parseInt(mReminderID));
		if (mReminder == null)
		{
			finish();
			return;
		}
		setTitle(getString(R.string.remind_edit_title));
		mTitle.setText(mReminder.getTitle());
		String[] hm = mReminder.getTime().split(":");
		mTime.setCurrentHour(Integer.parseInt(hm[0]));
		mTime.setCurrentMinute(Integer.parseInt(hm[1]));
	}

	@Override
	protected void saveReminder(String title, String time)
	{
		mReminder.setTitle(title);
		mReminder.setTime(time);
		new ReminderStore(this).updateReminder(mReminder);
		armAlarm(mReminder);
		if (mPush)
		{
			NV.o(this, ReminderListActivity.class);
		}
	}
}
