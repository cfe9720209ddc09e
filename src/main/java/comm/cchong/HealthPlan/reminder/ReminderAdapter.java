/*
 * Feeds list rows from the reminders loaded out of ReminderStore, reading the list backwards so
 * the earliest time appears at the top. Each row shows the formatted time, the title and an on/off
 * switch, and its buttons toggle, delete or open the edit screen. Toggle and delete write through
 * the store, refresh the list and then call the optional SyncListener. updateReminder saves a
 * reminder and re-arms its daily alarm through AlarmReceiver.
 */
package comm.cchong.HealthPlan.reminder;

import android.app.AlarmManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.SyncListener;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReminderAdapter extends BaseAdapter
{
	/**
	 * Caches a row's subviews in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder
	{
		TextView time;
		TextView content;
		View divider;
		View delete;
		View detail;
		ImageView swither;
	}

	private Context mContext;
	/**
	 * Stays null when the one-argument constructor is used, so every call to it is guarded.
	 */
	private SyncListener mSyncList = null;

	private ReminderStore mReminderStore;
	private List<Reminder> list;

	private LayoutInflater mInflater;

	public ReminderAdapter(Context c)
	{
		mContext = c;
		mInflater = LayoutInflater.from(mContext);

		mReminderStore = new ReminderStore(mContext);
		list = mReminderStore.getAllReminders();
        // Sorts latest time first; getItem reads from the end so rows come out earliest first.
        Collections.sort(list);
	}

	public ReminderAdapter(Context c, SyncListener listener)
	{
		mContext = c;
		mInflater = LayoutInflater.from(mContext);

		mSyncList = listener;

		mReminderStore = new ReminderStore(mContext);
		list = mReminderStore.getAllReminders();
        Collections.sort(list);
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int arg0)
	{
		// With 3 reminders, position 0 maps to index 2, which is the earliest time.
		return list.get(list.size() - 1 - arg0);
	}

	public long getItemId(int position)
	{
		// The ID is the backing list index, not the reminder's stored ID.
		return list.size() - 1 - position;
	}
	
	/**
	 * Estimates the swipe offset as the screen width minus the measured button strip minus 28
	 * margin1 units. For example, 1080 - 300 - 28*10 = 500. It uses a quarter of the screen when
	 * the list is empty or the result falls outside (0, screenWidth).
	 */
	public int getListButtonWidth()
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		int defaultW = screenW/4;	// fallback: a quarter of the screen width
		
		if(getCount()>0)
		{
			// A null convertView forces a fresh inflate, so measuring doesn't disturb rows on
			// screen.
			View view = getView(0, null, null);
			View vList = view.findViewById(R.id.buttons);
			// A spec of 0 in both directions means UNSPECIFIED, which gives the strip's natural
			// width.
			vList.measure(0, 0);
			defaultW = screenW - vList.getMeasuredWidth()
					- mContext.getResources().getDimensionPixelSize(R.dimen.margin1)*7*4;
			if (defaultW<=0 || defaultW>=screenW)
			{
				defaultW = screenW/4;
			}
		}
		
		return defaultW;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder holder;

		if (view == null)
		{
			view = mInflater.inflate(R.layout.item_reminder_list, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.textview_value);
			holder.content = (TextView) view.findViewById(R.id.textview_result);
			holder.divider = view.findViewById(R.id.view_divider);
			holder.delete = view.findViewById(R.id.remove_data);
			holder.detail = view.findViewById(R.id.edit_data);
			holder.swither = (ImageView) view.findViewById(R.id.enable_btn);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		final Reminder reminder = (Reminder) getItem(position);

		if (reminder != null)
		{
			holder.time.setText(ReminderAddActivity.getTimeShow(reminder.getTime()));

			holder.content.setText(reminder.getTitle());

			// Only the exact string "true" counts as on; null or any other value shows the off
			// icon.
			if ("true".equals(reminder.getActive()))
			{
				holder.swither.setImageResource(R.drawable.icon_switch_on);
			}
			else
			{
				holder.swither.setImageResource(R.drawable.icon_switch_off);
			}
		}
		
		// The divider shows only under the last row.
		if(position == getCount() - 1)
			holder.divider.setVisibility(View.VISIBLE);
		else
			holder.divider.setVisibility(View.GONE);
		
		// The listener is rebuilt on every bind, so it always captures the reminder currently
		// shown in this row.
		holder.swither.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if ("true".equals(reminder.getActive()))
				{
					reminder.setActive("flase");
				}
				else
				{
					reminder.setActive("true");
				}
				updateReminder(reminder);
				notifyDataSetChanged();

				if (mSyncList != null)
					mSyncList.syncData();
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This removes the reminder from the store and from this adapter's list.
				mReminderStore.deleteReminder(reminder);
				list.remove(reminder);
				notifyDataSetChanged();

				if (mSyncList != null)
					mSyncList.syncData();
			}
		});
		
		holder.detail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Passes the stored reminder ID as a string, with the push flag false; the row
				// body below opens the same screen.
				NV.o(mContext, ReminderEditActivity.class, "Reminder_ID", "" + reminder.getID(), "Reminder_PUSH", false );
			}
		});
		
		view.findViewById(R.id.click_ly).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NV.o(mContext, ReminderEditActivity.class, "Reminder_ID", "" + reminder.getID(), "Reminder_PUSH", false );
			}
		});

		return view;
	}

	/**
	 * Saves first, then rebuilds the alarm time from the date, split on '/' as day, month, year,
	 * and the time split on ':' as hour and minute, e.g. "14:05" gives 14 and 5.
	 */
	public void updateReminder(Reminder reminder)
	{
		mReminderStore.updateReminder(reminder);
		try
		{
			Calendar calendar = Calendar.getInstance();
			String firstDate[] = reminder.getDate().split("/");
			String Addfirsttime[] = reminder.getTime().split(":");

			// Calendar months are zero-based, hence the minus one.
			calendar.set(Calendar.MONTH, Integer.parseInt(firstDate[1]) - 1);
			calendar.set(Calendar.YEAR, Integer.parseInt(firstDate[2]));
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(firstDate[0]));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Addfirsttime[0]));

			calendar.set(Calendar.MINUTE, Integer.parseInt(Addfirsttime[1]));
			// Seconds are zeroed; milliseconds keep the current instant's value.
			calendar.set(Calendar.SECOND, 0);

			AlarmReceiver alarm = new AlarmReceiver();
			// The old alarm under this ID is cancelled before anything new is set, so switching
			// off leaves none. The alarm is re-armed only when active, always daily, whatever the
			// repeat fields hold.
			alarm.cancelAlarm(mContext,reminder.getID());

			// A malformed date or time lands in the empty catch: the store update has already
			// happened, but no alarm is set.
			if (reminder.getActive().equals("true"))
				alarm.setRepeatAlarm(mContext, calendar, reminder.getID(), AlarmManager.INTERVAL_DAY);
		} catch (Exception e)
		{
		}
	}
}
