/*
 * Keeps reminders in a local SQLite database through SQLiteOpenHelper. toValues and fromCursor
 * convert between a Reminder and a row, and each public method runs one insert, query, update or
 * delete. Rows are matched on the integer id column, which SQLite assigns on insert.
 * deleteReminder also cancels the alarm registered under that id, so a row and its alarm are
 * removed together.
 */
package comm.cchong.HealthPlan.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders, one row each in a local SQLite table keyed by the reminder ID.
 */
public class ReminderStore extends SQLiteOpenHelper
{
	private static final String DB_NAME = "BloodAssistant.Reminder.db";
	private static final String TABLE = "reminders";
	/**
	 * This order fixes the cursor indexes that fromCursor reads, from 0 for id to 7 for active.
	 * Reordering the array needs matching changes there.
	 */
	private static final String[] COLUMNS = { "id", "title", "date", "time", "repeat", "repeat_no", "repeat_type", "active" };

	private Context mContext;

	public ReminderStore(Context context)
	{
		// The application context is used, so a store created from an Activity does not hold on to
		// that Activity.
		super(context.getApplicationContext(), DB_NAME, null, 1);
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT, time TEXT,"
				+ " repeat TEXT, repeat_no TEXT, repeat_type TEXT, active TEXT)");
	}

	/**
	 * The constructor fixes the version at 1, so SQLiteOpenHelper has no version change that would
	 * call this.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * id is left out, so insert lets SQLite assign it and update never rewrites it.
	 */
	private ContentValues toValues(Reminder reminder)
	{
		ContentValues values = new ContentValues();
		values.put("title", reminder.getTitle());
		values.put("date", reminder.getDate());
		values.put("time", reminder.getTime());
		values.put("repeat", reminder.getRepeat());
		values.put("repeat_no", reminder.getRepeatNo());
		values.put("repeat_type", reminder.getRepeatType());
		values.put("active", reminder.getActive());
		return values;
	}

	private Reminder fromCursor(Cursor c)
	{
		return new Reminder(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
				c.getString(6), c.getString(7));
	}

	/**
	 * Returns the new reminder's ID.
	 */
	public int addReminder(Reminder reminder)
	{
		// insert returns the new row id as a long, or -1 if the insert fails; the cast keeps the
		// value as an int ID.
		return (int) getWritableDatabase().insert(TABLE, null, toValues(reminder));
	}

	/**
	 * null when no reminder has this ID.
	 */
	public Reminder getReminder(int id)
	{
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try
		{
			return c.moveToFirst() ? fromCursor(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	public List<Reminder> getAllReminders()
	{
		List<Reminder> list = new ArrayList<Reminder>();
		// Sorting by an AUTOINCREMENT id lists reminders in the order they were inserted.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
		try
		{
			while (c.moveToNext())
			{
				list.add(fromCursor(c));
			}
		}
		finally
		{
			c.close();
		}
		return list;
	}

	public void updateReminder(Reminder reminder)
	{
		getWritableDatabase().update(TABLE, toValues(reminder), "id = ?", new String[] { String.valueOf(reminder.getID()) });
	}

	/**
	 * Removes the row and cancels its alarm.
	 */
	public void deleteReminder(Reminder reminder)
	{
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(reminder.getID()) });
		// Uses the same id because AlarmReceiver uses it as the request code of the reminder's
		// PendingIntent.
		new AlarmReceiver().cancelAlarm(mContext, reminder.getID());
	}
}
