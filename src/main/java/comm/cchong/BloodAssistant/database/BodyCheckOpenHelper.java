/*
 * Keeps one SQLite helper for the body-check database file for the whole process, created lazily
 * at schema version 1. The creation step is synchronized. close() shuts the database through the
 * base helper and clears the singleton, so the next getInstance call builds and opens a fresh
 * helper.
 */
package comm.cchong.BloodAssistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BodyCheckOpenHelper extends DbOpenHelper
{
	public static final String DB_NAME = "BloodAssistant.BodyCheck.db";

	protected BodyCheckOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	private static BodyCheckOpenHelper instance;

	public static final BodyCheckOpenHelper getInstance(Context context)
	{
		initialize(context);
		return instance;
	}

	private static synchronized void initialize(Context context)
	{
		if (instance == null)
		{
			instance = new BodyCheckOpenHelper(context, DB_NAME, null, 1);
		}
	}

	public synchronized void close()
	{
		if (instance != null)
		{
			super.close();
			// Clearing the instance is what lets getInstance recreate the helper after a close
			// instead of handing back a closed one.
			instance = null;
		}
	}
}
