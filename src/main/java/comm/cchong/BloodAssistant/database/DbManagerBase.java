/*
 * Serves as the base for database managers that ship a prebuilt SQLite file as raw resource
 * pieces. A subclass supplies the file name, the ordered resource ids and the open helper; init()
 * fetches the helper and getDb() opens the connection lazily. initDatabaseNew reads a key/value
 * status table. If the joined flag is unset or the stored version is below DbVersions.DB_VERSION,
 * it closes everything, rewrites the file by concatenating the pieces, reopens it and records
 * joined=1 and the current version.
 */
package comm.cchong.BloodAssistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DbManagerBase
{
	/** 存储一些应用使用过程中的状态 */
	public static final String STATUS_TABLE = "cchong_status";
	public static final String KEY_DB_VERSION = "db_version";
	public static final String KEY_DB_JOINED = "db_joined";

	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	public static final String FIELD_ORDER = "name_order";
	public static final String FIELD_NAME = "name";

	private DbOpenHelper adapter;
	private SQLiteDatabase db;
	/**
	 * Set true when getDb opens a connection and false in close(); nothing else here changes it.
	 */
	public boolean IS_OPEN = false;

	private Context mContext;

	protected abstract int[] getSplittedDbFiles();

	protected abstract String getDbName();

	protected abstract DbOpenHelper getAdapter(Context context);

	protected DbManagerBase(Context context)
	{
		mContext = context;
	}

	public void init()
	{
		adapter = getAdapter(mContext);
	}

	/**
	 * Returns the cached handle without opening it, so the result is null until getDb has run (for
	 * example via initDatabaseNew) and again after close().
	 */
	protected SQLiteDatabase getDatabase()
	{
		return db;
	}

	/**
	 * Dropping both references makes the next getDb call go back through getAdapter and reopen.
	 */
	public void close()
	{
		if (adapter != null)
		{
			adapter.close();
			adapter = null;
		}
		if (db != null)
		{
			db.close();
			db = null;
		}
		IS_OPEN = false;
	}

	public void initDatabaseNew()
	{
		// Any failure is swallowed, including the RuntimeException from a failed join. The flags
		// are written only after a successful join, so a failed rebuild is retried on the next
		// call.
		try
		{
			createCChongStatusTable();
			initCChongStatusTable();
			// On first run the seeded rows hold db_joined 0 and db_version 0, so the file is
			// rebuilt; later, a stored 5 against DB_VERSION 5 skips this block.
			if (!databaseJoined() || !databaseVersionsMatch())
			{
				// The connection must be closed before the file beneath it is overwritten.
				close();
				joinDatabaseSplitFiles();
				init();
				// The joined file replaces the whole database, so the status table is created and
				// seeded again before the flags are updated.
				createCChongStatusTable();
				initCChongStatusTable();

				// These UPDATEs only change rows that already exist, which the seeding just above
				// provides when the table was empty.
				getDb().execSQL(String.format("UPDATE %s SET value = 1 WHERE key = '%s';", STATUS_TABLE, KEY_DB_JOINED));
				getDb().execSQL(String.format("UPDATE %s SET value = %d WHERE key = '%s';", STATUS_TABLE, DbVersions.DB_VERSION, KEY_DB_VERSION));

			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Truncates and rewrites the database path with the raw pieces in array order, so the ids must
	 * be listed in the order the file was cut.
	 */
	public void joinDatabaseSplitFiles()
	{
		FileOutputStream fileOutputStream = null;
		InputStream in = null;
		try
		{
			fileOutputStream = new FileOutputStream(mContext.getDatabasePath(getDbName()));
			byte[] buffer = new byte[200 * 1024];
			int count = 0;

			int[] splittedFiles = getSplittedDbFiles();
			for (int i = 0; i < splittedFiles.length; i++)
			{
				in = mContext.getResources().openRawResource(splittedFiles[i]);
				// read returns -1 at end of stream; a zero-byte read is allowed and simply writes
				// nothing.
				while ((count = in.read(buffer)) >= 0)
				{
					if (count > 0)
					{
						fileOutputStream.write(buffer, 0, count);
					}
				}
				in.close();
				in = null;
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			fileOutputStream = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Rethrown unchecked so a partly written file is never reported as success; the
			// finally block still closes both streams.
			throw new RuntimeException(e);
		}
		finally
		{
			closeQuietly(in);
			closeQuietly(fileOutputStream);
		}
	}

	private static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when the row is missing or holds any value other than 1.
	 */
	public boolean databaseJoined()
	{
		boolean ret = false;
		Cursor c = getDb().rawQuery("SELECT value FROM " + STATUS_TABLE + " WHERE key= '" + KEY_DB_JOINED + "'", null);
		if (c.moveToFirst())
		{
			int val = c.getInt(c.getColumnIndex(FIELD_VALUE));
			ret = (val == 1);
		}
		c.close();
		return ret;
	}

	protected boolean databaseVersionsMatch()
	{
		boolean ret = false;
		Cursor c = getDb().rawQuery("SELECT value FROM " + STATUS_TABLE + " WHERE key= '" + KEY_DB_VERSION + "'", null);
		if (c.moveToFirst())
		{
			int val = c.getInt(c.getColumnIndex(FIELD_VALUE));
			// The >= check keeps a file stamped newer than the code: a stored 5 or 6 matches
			// DB_VERSION 5, while a stored 4 does not.
			ret = (val >= DbVersions.DB_VERSION);
		}
		c.close();
		return ret;
	}

	/**
	 * Opens on demand, fetching a new adapter first if close() dropped the old one.
	 */
	private SQLiteDatabase getDb()
	{
		if (db == null)
		{
			if (adapter == null)
			{
				adapter = getAdapter(mContext);
			}
			db = adapter.getDatabase();
			IS_OPEN = true;
		}
		return db;
	}

	private String getCurrentDateTime()
	{
		Date currentDate = new Date();
		// HH is a 24-hour clock, so 14:05 GMT is written as
		// "2024-01-01T14:05:00+0000".
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String mCurrentDate = dateFormat.format(currentDate);
		mCurrentDate = mCurrentDate.replace(" ", "T");
		mCurrentDate += "+0000";
		return mCurrentDate;
	}

	private String getInitialAppUseDateTime()
	{
		return getCurrentDateTime();
	}

	private String getAppUpdateDate()
	{
		return getCurrentDateTime();
	}

	/**
	 * Seeds only an empty table. The rows use explicit ids 1 to 5, so the db_joined and db_version
	 * keys always exist for the later UPDATEs.
	 */
	private void initCChongStatusTable()
	{
		String sql = "SELECT COUNT(" + FIELD_ID + ") as count_x FROM " + STATUS_TABLE;
		Cursor c = getDb().rawQuery(sql, null);
		if (c.moveToFirst())
		{
			int count = c.getInt(c.getColumnIndex("count_x"));
			if (count < 1)
			{
				insertRow(1, "cchong_version", "0");
				insertRow(2, "initial_use_date", getInitialAppUseDateTime());
				insertRow(3, "recent_update_date", getAppUpdateDate());
				insertRow(4, "db_joined", "0");
				insertRow(5, "db_version", "0");
			}
		}
		c.close();
	}

	/**
	 * A NullPointerException, such as when the helper hands back no database, is ignored and table
	 * creation is skipped.
	 */
	public void createCChongStatusTable()
	{
		String sql = "CREATE TABLE IF NOT EXISTS " + STATUS_TABLE + " ("
		// primary key
				+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " , "

				+ FIELD_KEY + " TEXT NOT NULL, "

				// real value
				+ FIELD_VALUE + " TEXT NOT NULL" +

				");";

		try
		{
			getDb().execSQL(sql);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
		}
	}

	/**
	 * Inserts with a fixed _id; a clash with an existing row raises SQLException, which is printed
	 * and otherwise ignored.
	 */
	private void insertRow(int id, String key, String value)
	{
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, id);
		values.put(FIELD_KEY, key);
		values.put(FIELD_VALUE, value);
		try
		{
			getDb().insertOrThrow(STATUS_TABLE, null, values);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
