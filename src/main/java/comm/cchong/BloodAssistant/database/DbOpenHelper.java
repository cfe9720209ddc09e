/*
 * Extends SQLiteOpenHelper, opening a writable database as soon as it is constructed and keeping
 * that single handle for getDatabase. onCreate and onUpgrade do nothing, so schema setup is left
 * to callers, and after close() getDatabase returns null.
 */
package comm.cchong.BloodAssistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper
{
	private SQLiteDatabase db;

	protected DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public synchronized void close()
	{
		if (db != null)
		{
			db.close();
		}
		db = null;
	}

	public synchronized SQLiteDatabase getDatabase()
	{
		return db;
	}

}
