/*
 * Gives static entry points to a single lazily built store of dated, per-key items in the
 * body-check database. Each write method builds a DataItem from the value (passed through
 * setValue_multilang with the context), the current user's name from the app singleton and a
 * timestamp. It then hands that item and the key to one of the inherited insert or update
 * routines. The variants differ in three ways: whether extra text is set, whether the caller
 * supplies the Calendar, and whether a null context is skipped. Reads fetch today's item for a
 * key, using getCurrentDate as the day string.
 */
package comm.cchong.BloodAssistant.database;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.DataRecorder.item.DataItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BodyCheckStore extends AbstractTijianDatabase
{
	public static String appInitialUseDate = "";
	private static BodyCheckStore dbHelper = null;

	protected BodyCheckStore(Context context)
	{
		super(context);
	}

	/**
	 * Formats in the device's default time zone as four-digit year, two-digit month and two-digit
	 * day joined by hyphens; this string is the day argument for getTijianItemByDay.
	 */
	public static String getCurrentDate()
	{
		Date date = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/**
	 * The first call constructs the store and runs init() once so its adapter is fetched; the
	 * context from that first call is kept and contexts from later calls are ignored.
	 */
	public static BodyCheckStore getInstance(Context context)
	{
		if (dbHelper == null)
		{
			dbHelper = new BodyCheckStore(context);
			dbHelper.init();
		}
		return dbHelper;
	}

	/**
	 * Returns true only when today's item for the key has a value that is non-empty after
	 * trimming; a null context returns false without touching the store.
	 */
	public static boolean hasDataByToday(Context context, String itemKey)
	{
		if (context != null)
		{
			DataItem item = getInstance(context).getTijianItemByDay(getCurrentDate(), itemKey);
			if (!TextUtils.isEmpty(item.getValue().trim()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads today's value as an integer: "3" gives true, while "0" or an empty string gives false.
	 * A non-numeric value makes parseInt throw NumberFormatException, and there is no null-context
	 * guard here.
	 */
	public static boolean hasGainCoinToday(Context context, String itemKey)
	{
		DataItem item = getInstance(context).getTijianItemByDay(getCurrentDate(), itemKey);
		String value = item.getValue();
		if ((!TextUtils.isEmpty(value)) && (Integer.parseInt(value) > 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Passes an already built item straight through; note the argument order changes to item
	 * first, then key.
	 */
	public static void restoreData2Local(Context context, String itemKey, DataItem item)
	{
		getInstance(context).restoreItemToLocal(item, itemKey);
	}

	/**
	 * Builds the item exactly as the insert variants do but sends it to the local update routine
	 * instead of an insert.
	 */
	public static void updateDataWithExtra_Local(Context context, String key, String val, String extra)
	{
		if (context != null)
		{
			AbstractTijianDatabase dbHelper = getInstance(context);
			DataItem mDataItem = new DataItem();
			mDataItem.setValue_multilang(context, val);
			mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
			mDataItem.setAllDateInfo(Calendar.getInstance());
			mDataItem.setExtra(extra);
			dbHelper.updateTijianItem_Local(mDataItem, key);
		}
	}

	/**
	 * Like the Calendar overload, this skips the context null check and sets no extra text.
	 */
	public static void writeData(Context context, String key, String val)
	{
		AbstractTijianDatabase dbHelper = getInstance(context);
		DataItem mDataItem = new DataItem();
		mDataItem.setValue_multilang(context, val);
		mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
		mDataItem.setAllDateInfo(Calendar.getInstance());
		dbHelper.insertTijianItem(mDataItem, key);
	}

	public static void writeDataWithExtra(Context context, String key, String val, String extra)
	{
		if (context != null)
		{
			AbstractTijianDatabase dbHelper = getInstance(context);
			DataItem mDataItem = new DataItem();
			mDataItem.setValue_multilang(context, val);
			mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
			mDataItem.setAllDateInfo(Calendar.getInstance());
			mDataItem.setExtra(extra);
			dbHelper.insertTijianItem(mDataItem, key);
		}
	}

	/**
	 * Stamps the item with the caller's Calendar instead of the current time, so the entry's date
	 * comes entirely from the argument.
	 */
	public static void writeDataWithExtra(Context context, String key, String val, String extra, Calendar mCalendar)
	{
		AbstractTijianDatabase dbHelper = getInstance(context);
		DataItem mDataItem = new DataItem();
		mDataItem.setValue_multilang(context, val);
		mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
		mDataItem.setAllDateInfo(mCalendar);
		mDataItem.setExtra(extra);
		dbHelper.insertTijianItem(mDataItem, key);
	}

	/**
	 * Same item as writeDataWithExtra, sent to the inherited local-only insert routine.
	 */
	public static void writeDataWithExtra_Local(Context context, String key, String val, String extra)
	{
		if (context != null)
		{
			AbstractTijianDatabase dbHelper = getInstance(context);
			DataItem mDataItem = new DataItem();
			mDataItem.setValue_multilang(context, val);
			mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
			mDataItem.setAllDateInfo(Calendar.getInstance());
			mDataItem.setExtra(extra);
			dbHelper.insertTijianItem_Local(mDataItem, key);
		}
	}

	/**
	 * Same item again, sent to the inherited server-only insert routine.
	 */
	public static void writeDataWithExtra_OnlyServer(Context context, String key, String val, String extra)
	{
		if (context != null)
		{
			AbstractTijianDatabase dbHelper = getInstance(context);
			DataItem mDataItem = new DataItem();
			mDataItem.setValue_multilang(context, val);
			mDataItem.setUserName(BloodApp.getInstance().getCCUser().Username);
			mDataItem.setAllDateInfo(Calendar.getInstance());
			mDataItem.setExtra(extra);
			dbHelper.insertTijianItem_OnlyServer(mDataItem, key);
		}
	}

	/**
	 * Every store shares the BodyCheckOpenHelper singleton, so closing through either one affects
	 * the other.
	 */
	@Override
	protected DbOpenHelper getAdapter(Context context)
	{
		return BodyCheckOpenHelper.getInstance(context);
	}

	/**
	 * Repeats the literal from BodyCheckOpenHelper.DB_NAME; if only one of them is changed, this
	 * name and the file the adapter opens will differ.
	 */
	@Override
	protected String getDbName()
	{
		return "BloodAssistant.BodyCheck.db";
	}
}
