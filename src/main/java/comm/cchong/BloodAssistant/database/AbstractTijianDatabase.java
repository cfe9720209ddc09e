/*
 * Stores timestamped health records in SQLite, with one identically shaped table per measurement,
 * training or coin type, and mirrors some writes to a server. A subclass supplies the open helper
 * through getAdapter; getDb opens the database on first use and caches the handle that every
 * create, insert, delete and query method then shares. Callers pass a table name, usually one of
 * the constants here, plus a DataItem whose value, user, month, day, time and tick fields map
 * one-to-one onto the columns. Writes come in local-only, server-only and combined forms, and
 * server requests go through RequestSender with a callback that ignores results. Tables must be
 * created (cretaTijianTable or initDatabaseNew) before use, otherwise reads fail inside their
 * catch blocks and return empty results.
 */
package comm.cchong.BloodAssistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.request.DataRemoveRequest;
import comm.cchong.DataRecorder.request.DataUploadRequest;

import java.util.ArrayList;

/**
 * Subclasses must provide getAdapter and getDbName, and the protected constructor means only
 * subclasses create instances.
 */
public abstract class AbstractTijianDatabase  {
	
	/**
	 * Becomes true the first time getDb obtains a database handle. Nothing in this class sets it
	 * back to false, so it only records that an open happened at some point.
	 */
	public boolean IS_OPEN = false;
	
	/**
	 * These column names are shared by the CREATE TABLE statement, every ContentValues built for
	 * writes, and every cursor read, and all of these columns are TEXT. KEY_EXTRA is not among the
	 * columns createTijianTable defines.
	 */
	public static final String KEY_VALUE = "cc_value";
	public static final String KEY_MONTH = "cc_month";
	public static final String KEY_DAY = "cc_day";
	public static final String KEY_TIME = "cc_time";
	public static final String KEY_TICK= "cc_tick";
	public static final String KEY_USER = "cc_user";
	public static final String KEY_EXTRA = "cc_extra";

	// 体检表
	public static final String CC_STATURE_TABLE= "stature";
	public static final String CC_WEIGHT_TABLE = "weight";
	public static final String CC_FATPERCENT_TABLE = "fatPercent";
	public static final String CC_WAISTCIRCUM_TABLE = "waistCircum";
	public static final String CC_BMI_TABLE = "bmi";
	public static final String CC_Glucose_TABLE = "glucose";
	public static final String CC_Temperature_TABLE = "temperature";
	public static final String CC_VISION_VALUE_TABLE = "visionValue";
	public static final String CC_VISION_SEMANG_TABLE = "visionSemang";
	public static final String CC_VISION_SERUO_TABLE = "visonSeruo";
	public static final String CC_VISION_COLOR_GAME_TABLE = "visonColorGame";
	public static final String CC_LISTEN_TABLE = "listen";
	public static final String CC_BLOOD_PRESSURE_TABLE = "bloodPressure";
	public static final String CC_HEART_RATE_TABLE = "heartRate";
	public static final String CC_BREATH_RATE_TABLE = "breathRate";
	public static final String CC_LUNGS_BREATH_TABLE = "lungsBreath";
	public static final String CC_Cardiogram_TABLE = "cardiogram";
	public static final String CC_Oxygen_TABLE = "oxygen";
	public static final String CC_XinliKangya_TABLE = "xinliKangya";
	public static final String CC_XinliYiyu_TABLE = "xinliYiyu";
	public static final String CC_XinliZibi_TABLE = "xinliZibi";
	public static final String CC_KKK_TABLE = "kkk";
	public static final String CC_Wave_TABLE = "wave";
	public static final String CC_EMO_TABLE = "emo";
	public static final String CC_STEP_COUNTER_TABLE = "stepCounter";
	public static final String CC_STEP_COUNTER_VALUE_TABLE = "stepCounterValue";

	// 训练表
	public static final String CC_VISION_TRAIN_Yanbaojiancao= "visionTrain1";
	public static final String CC_VISION_TRAIN_Closetwoeyes = "visionTrain2";
	public static final String CC_VISION_TRAIN_BlindMove = "visionTrain3";
	public static final String CC_VISION_TRAIN_RandomBall = "visionTrain4";
	public static final String CC_VISION_TRAIN_LeftRight = "visionTrain5";
	public static final String CC_VISION_TRAIN_UpDown = "visionTrain6";
	public static final String CC_VISION_TRAIN_Focus = "visionTrain7";
	public static final String CC_VISION_TRAIN_Zayan = "visionTrain8";
	public static final String CC_VISION_TRAIN_Twoobject = "visionTrain9";
	public static final String CC_LISTEN_TRAIN_1 = "listenTrain1";
	public static final String CC_LISTEN_TRAIN_2= "listenTrain2";
	public static final String CC_LISTEN_TRAIN_3 = "listenTrain3";
	public static final String CC_LISTEN_TRAIN_4 = "listenTrain4";
	public static final String CC_LISTEN_TRAIN_5 = "listenTrain5";
	public static final String CC_BLOOD_PRESS_TRAIN = "bloodPressTrain1";
	public static final String CC_FAST_LOSE_WEIGHT = "weightTrain1";
	public static final String CC_WEIGHT_TRAIN_SHUIQIAN = "weightTrain2";
	public static final String CC_XINLI_TRAIN_1 = "xinliTrain1";
	public static final String CC_BP_BTV_TRAIN = "bpBTVTrain";

	// 金币表
	public static final String CC_COIN_GAIN = "coinGain";
	/**
	 * Coin tables use the same column layout as the measurement tables. Only the table a record
	 * lands in separates a coin entry from a measurement entry.
	 */
	public static final String CC_COIN_STATURE_TABLE= "statureCoin";
	public static final String CC_COIN_WEIGHT_TABLE = "weightCoin";
	public static final String CC_COIN_VISION_VALUE_TABLE = "visionValueCoin";
	public static final String CC_COIN_VISION_SEMANG_TABLE = "visionSemangCoin";
	public static final String CC_COIN_VISION_SERUO_TABLE = "visonSeruoCoin";
	public static final String CC_COIN_VISION_COLOR_GAME_TABLE = "visonColorGameCoin";
	public static final String CC_COIN_LISTEN_TABLE = "listenCoin";
	public static final String CC_COIN_BLOOD_PRESSURE_TABLE = "bloodPressureCoin";
	public static final String CC_COIN_HEART_RATE_TABLE = "heartRateCoin";
	public static final String CC_COIN_BREATH_RATE_TABLE = "breathRateCoin";
	public static final String CC_COIN_LUNGS_BREATH_TABLE = "lungsBreathCoin";
	public static final String CC_COIN_Cardiogram_TABLE = "cardiogramCoin";
	public static final String CC_COIN_Oxygen_TABLE = "oxygenCoin";
	public static final String CC_COIN_XinliKangya_TABLE = "xinliKangyaCoin";
	public static final String CC_COIN_XinliYiyu_TABLE = "xinliYiyuCoin";
	public static final String CC_COIN_XinliZibi_TABLE = "xinliZibiCoin";
	
	public static final String CC_COIN_KKK_TABLE = "kkkCoin";
	public static final String CC_COIN_WAVE_TABLE = "waveCoin";
	public static final String CC_COIN_EMO_TABLE = "emoCoin";
	
	
	public static final String CC_VISION_COIN_Yanbaojiancao= "visionCoin1";
	public static final String CC_VISION_COIN_Closetwoeyes = "visionCoin2";
	public static final String CC_VISION_COIN_BlindMove = "visionCoin3";
	public static final String CC_VISION_COIN_RandomBall = "visionCoin4";
	public static final String CC_VISION_COIN_LeftRight = "visionCoin5";
	public static final String CC_VISION_COIN_UpDown = "visionCoin6";
	public static final String CC_VISION_COIN_Focus = "visionCoin7";
	public static final String CC_VISION_COIN_Zayan = "visionCoin8";
	public static final String CC_VISION_COIN_Twoobject = "visionCoin9";
	public static final String CC_LISTEN_COIN_1 = "listenCoin1";
	public static final String CC_LISTEN_COIN_2= "listenCoin2";
	public static final String CC_LISTEN_COIN_3 = "listenCoin3";
	public static final String CC_LISTEN_COIN_4 = "listenCoin4";
	public static final String CC_LISTEN_COIN_5 = "listenCoin5";
	public static final String CC_BLOOD_PRESS_COIN_1 = "bloodPressCoin1";
	public static final String CC_LOSEWEIGHT_FAST_COIN = "weightCoin1";
	public static final String CC_LOSEWEIGHT_SHUIQIAN_COIN = "weightCoin2";
	public static final String CC_XINLI_COIN_1 = "xinliCoin1";
	
	public static final String CC_SHARE_COIN = "shareCoin";
	public static final String CC_CPA_COIN = "cpaCoin";

//	运动训练的数据库名字
	public static final String CC_FAST_TRAIN = "fastTrain";
	/**
	 * Most names here come in train and coin pairs with the same prefix, and cretaTijianTable
	 * creates each pair in adjacent calls.
	 */
	public static final String CC_FAST_TRAIN_COIN = "fastTrainCoin";
	public static final String CC_BP_BTV_TRAIN_COIN = "bpBTVTrainCoin";
	public static final String CC_SIX_PACK_TRAIN = "sixPackTrain";
	public static final String CC_SIX_PACK_TRAIN_COIN = "sixPackTrainCoin";
	public static final String CC_WORKOUT_HIIT_TRAIN = "sevenMinitesTrain";
	public static final String CC_WORKOUT_HIIT_COIN = "sevenMinitesCoin";
	public static final String CC_WORKOUT_LEG_TRAIN = "workoutLegTrain";
	public static final String CC_WORKOUT_LEG_COIN = "workoutLegCoin";

	public static final String CC_WORKOUT_ASS_TRAIN = "workoutASSTrain";
	public static final String CC_WORKOUT_ASS_COIN = "workoutASSCoin";

	public static final String CC_WORKOUT_ABS_TRAIN = "workoutABSTrain";
	public static final String CC_WORKOUT_ABS_COIN = "workoutABSCoin";

	public static final String CC_WORKOUT_NECK_TRAIN = "workoutNeckTrain";
	public static final String CC_WORKOUT_NECK_COIN = "workoutNeckCoin";
	
	//数据库实例
	private DbOpenHelper adapter;
	
	//数据库
	private SQLiteDatabase db;

	//上下文
	private Context mContext;
	
	/**
	 * Only stores the context. No helper or database is created until init or the first database
	 * access. The same context is later passed to getAdapter and to each RequestSender.
	 */
	protected AbstractTijianDatabase(Context context){
		mContext = context;
	}

	//获取数据库对象
	private SQLiteDatabase getDb() {

		// The database opens lazily: the handle is created once and reused by every later call. If
		// init already ran, its helper is reused; otherwise getAdapter is called here. A null
		// helper makes the next line throw NullPointerException. createTijianTable swallows that
		// exception and the query methods catch it, but the insert and remove methods let it
		// through.
		if (db == null) {
			if(adapter == null) {
				adapter = getAdapter(mContext);
			}
			// Whatever the helper's getDatabase returns is cached. If that is null, db stays null
			// and the next call tries the open again.
			db = adapter.getDatabase();
			IS_OPEN = true;
		}

		return db;
	}

	// 获取数据库名称
	protected abstract String getDbName();
	
	// 数据库初始化
	public void init() {
		
		// Replaces the helper unconditionally. Once db is cached, getDb no longer consults
		// adapter, so calling init after the first access does not change the handle in use.
		adapter = getAdapter(mContext);
	}

	// 获取数据库实例
	protected abstract DbOpenHelper getAdapter(Context context);
	// 获取数据库对象
	protected SQLiteDatabase getDatabase() {

		// Returns the cached handle without opening it, so it is null until some method in this
		// class has gone through getDb.
		return db;
	}

	/**
	 * Creates each listed table in turn. CREATE TABLE IF NOT EXISTS makes repeated calls harmless.
	 * A failure on one table is printed or swallowed inside createTijianTable, so the tables after
	 * it are still attempted.
	 */
	public void cretaTijianTable(){
//		体检表
		createTijianTable(CC_STATURE_TABLE);
		createTijianTable(CC_WEIGHT_TABLE);
		createTijianTable(CC_FATPERCENT_TABLE);
		createTijianTable(CC_WAISTCIRCUM_TABLE);
		createTijianTable(CC_BMI_TABLE);
		createTijianTable(CC_Glucose_TABLE);
		createTijianTable(CC_Temperature_TABLE);
		createTijianTable(CC_VISION_VALUE_TABLE);
		createTijianTable(CC_VISION_SEMANG_TABLE);
		createTijianTable(CC_VISION_SERUO_TABLE);
		createTijianTable(CC_VISION_COLOR_GAME_TABLE);
		createTijianTable(CC_LISTEN_TABLE);
		createTijianTable(CC_BLOOD_PRESSURE_TABLE);
		createTijianTable(CC_HEART_RATE_TABLE);
		createTijianTable(CC_BREATH_RATE_TABLE);
		createTijianTable(CC_LUNGS_BREATH_TABLE);
		createTijianTable(CC_Cardiogram_TABLE);
		createTijianTable(CC_Oxygen_TABLE);
		createTijianTable(CC_XinliKangya_TABLE);
		createTijianTable(CC_XinliYiyu_TABLE);
		createTijianTable(CC_XinliZibi_TABLE);
		createTijianTable(CC_KKK_TABLE);
		createTijianTable(CC_Wave_TABLE);
		createTijianTable(CC_EMO_TABLE);
		createTijianTable(CC_STEP_COUNTER_VALUE_TABLE);



//		训练表
		createTijianTable(CC_VISION_TRAIN_Yanbaojiancao);
		createTijianTable(CC_VISION_TRAIN_Closetwoeyes);
		createTijianTable(CC_VISION_TRAIN_BlindMove);
		createTijianTable(CC_VISION_TRAIN_RandomBall);
		createTijianTable(CC_VISION_TRAIN_LeftRight);
		createTijianTable(CC_VISION_TRAIN_UpDown);
		createTijianTable(CC_VISION_TRAIN_Focus);
		createTijianTable(CC_VISION_TRAIN_Zayan);
		createTijianTable(CC_VISION_TRAIN_Twoobject);
		createTijianTable(CC_LISTEN_TRAIN_1);
		createTijianTable(CC_LISTEN_TRAIN_2);
		createTijianTable(CC_LISTEN_TRAIN_3);
		createTijianTable(CC_LISTEN_TRAIN_4);
		createTijianTable(CC_LISTEN_TRAIN_5);
		createTijianTable(CC_BLOOD_PRESS_TRAIN);
		createTijianTable(CC_FAST_LOSE_WEIGHT);
		createTijianTable(CC_WEIGHT_TRAIN_SHUIQIAN);
		createTijianTable(CC_XINLI_TRAIN_1);

//		金币表

		createTijianTable(CC_COIN_GAIN);
		createTijianTable(CC_COIN_STATURE_TABLE);
		createTijianTable(CC_COIN_WEIGHT_TABLE);
		createTijianTable(CC_COIN_VISION_VALUE_TABLE);
		createTijianTable(CC_COIN_VISION_SEMANG_TABLE);
		createTijianTable(CC_COIN_VISION_SERUO_TABLE);
		createTijianTable(CC_COIN_VISION_COLOR_GAME_TABLE);
		createTijianTable(CC_COIN_LISTEN_TABLE);
		createTijianTable(CC_COIN_BLOOD_PRESSURE_TABLE);
		createTijianTable(CC_COIN_HEART_RATE_TABLE);
		createTijianTable(CC_COIN_BREATH_RATE_TABLE);
        createTijianTable(CC_COIN_LUNGS_BREATH_TABLE);
        createTijianTable(CC_COIN_Cardiogram_TABLE);
        createTijianTable(CC_COIN_Oxygen_TABLE);
        createTijianTable(CC_COIN_XinliKangya_TABLE);
        createTijianTable(CC_COIN_XinliYiyu_TABLE);
        createTijianTable(CC_COIN_XinliZibi_TABLE);
        createTijianTable(CC_COIN_KKK_TABLE);

		createTijianTable(CC_COIN_WAVE_TABLE);
        createTijianTable(CC_COIN_EMO_TABLE);



		createTijianTable(CC_VISION_COIN_Yanbaojiancao);
		createTijianTable(CC_VISION_COIN_Closetwoeyes);
		createTijianTable(CC_VISION_COIN_BlindMove);
		createTijianTable(CC_VISION_COIN_RandomBall);
		createTijianTable(CC_VISION_COIN_LeftRight);
		createTijianTable(CC_VISION_COIN_UpDown);
		createTijianTable(CC_VISION_COIN_Focus);
		createTijianTable(CC_VISION_COIN_Zayan);
		createTijianTable(CC_VISION_COIN_Twoobject);
		createTijianTable(CC_LISTEN_COIN_1);
		createTijianTable(CC_LISTEN_COIN_2);
		createTijianTable(CC_LISTEN_COIN_3);
		createTijianTable(CC_LISTEN_COIN_4);
		createTijianTable(CC_LISTEN_COIN_5);
		createTijianTable(CC_BLOOD_PRESS_COIN_1);
		createTijianTable(CC_LOSEWEIGHT_FAST_COIN);
		createTijianTable(CC_LOSEWEIGHT_SHUIQIAN_COIN);
		createTijianTable(CC_XINLI_COIN_1);

		createTijianTable(CC_SHARE_COIN);
		createTijianTable(CC_CPA_COIN);

//		运动训练的数据库

		createTijianTable(CC_FAST_TRAIN);
		createTijianTable(CC_FAST_TRAIN_COIN);
		createTijianTable(CC_SIX_PACK_TRAIN);
		createTijianTable(CC_SIX_PACK_TRAIN_COIN);
		createTijianTable(CC_WORKOUT_HIIT_TRAIN);
		createTijianTable(CC_WORKOUT_HIIT_COIN);
		createTijianTable(CC_WORKOUT_LEG_TRAIN);
		createTijianTable(CC_WORKOUT_LEG_COIN);
		createTijianTable(CC_WORKOUT_ABS_TRAIN);
		createTijianTable(CC_WORKOUT_ABS_COIN);
		createTijianTable(CC_WORKOUT_ASS_TRAIN);
		createTijianTable(CC_WORKOUT_ASS_COIN);
		createTijianTable(CC_WORKOUT_NECK_TRAIN);
		createTijianTable(CC_WORKOUT_NECK_COIN);
		createTijianTable(CC_BP_BTV_TRAIN);
		createTijianTable(CC_BP_BTV_TRAIN_COIN);
	}
	
	/**
	 * Builds the schema shared by every table: an autoincrement _id plus six TEXT NOT NULL
	 * columns. Because tick is TEXT, ordering and equality on it are textual; as text, '10' sorts
	 * before '9'. The table name is concatenated into the SQL, so it must be a valid identifier.
	 * An existing table is left as it is, so adding a column here does not change tables already
	 * created.
	 */
	public void createTijianTable(String tableName){
		try{
			// SQLException, for example from an invalid table name, is printed. A
			// NullPointerException from a failed open is dropped silently and the method returns
			// normally.
			getDb().execSQL(
				"CREATE TABLE IF NOT EXISTS " + tableName +" ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
						+ KEY_VALUE + " TEXT NOT NULL ,"
						+ KEY_MONTH + " TEXT NOT NULL ,"
						+ KEY_DAY + " TEXT NOT NULL ,"
						+ KEY_TIME + " TEXT NOT NULL ,"
						+ KEY_TICK + " TEXT NOT NULL ,"
						+ KEY_USER + " TEXT NOT NULL );");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {

		}
	}
	
	
	
	/**
	 * 网络请求回调，结果不做处理
	 */
	private BaseHttpRequest.Callback callback = new BaseHttpRequest.Callback(){

		// Both handlers are empty, so the outcome of every upload and removal request is
		// discarded. A failed request is neither reported nor retried by this class.
		@Override
		public void operationExecutedFailed(BaseHttpRequest request,
				Exception ex) {
		}

		@Override
		public void operationExecutedSuccess(BaseHttpRequest request,
				BaseHttpRequest.Result result) {
		}
		
	};
	
	/**
	 * Writes locally, then uploads. The upload is sent even when the local insert failed, because
	 * the SQLException is only printed; a null field from the item violates a NOT NULL column and
	 * takes that path. A NullPointerException from a failed open is not caught here and stops the
	 * method before the upload.
	 */
	public void insertTijianItem(DataItem item, String tn){
		//插入本地数据库
		ContentValues values = new ContentValues();
		// Each DataItem getter maps to one column. The same six-field mapping is repeated in every
		// write method and every cursor read, so a new column must be added to each copy.
		values.put(KEY_VALUE, item.getValue());
		values.put(KEY_USER, item.getUserName());
		values.put(KEY_MONTH, item.getMonth());
		values.put(KEY_DAY, item.getDay());
		values.put(KEY_TIME, item.getTime());
		values.put(KEY_TICK, item.getTick());
		try {
			// insertOrThrow raises SQLException on failure instead of returning -1, and the catch
			// below relies on that to log the failure.
			getDb().insertOrThrow(tn, null, values);
		} catch (SQLException e) {
			e.printStackTrace();
		}
				
		
		//插入网络后台
		DataUploadRequest request = new DataUploadRequest(tn, item, callback);
		//发送请求
		new RequestSender(mContext).sendOperation(request);
	}

	/**
	 * Does the same row insert as insertTijianItem but sends no server request.
	 * updateTijianItem_Local uses it when no row matches the item's day.
	 */
	public void insertTijianItem_Local(DataItem item, String tn){
		//插入本地数据库
		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, item.getValue());
		values.put(KEY_USER, item.getUserName());
		values.put(KEY_MONTH, item.getMonth());
		values.put(KEY_DAY, item.getDay());
		values.put(KEY_TIME, item.getTime());
		values.put(KEY_TICK, item.getTick());
		try {
			getDb().insertOrThrow(tn, null, values);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sends only the upload request and leaves the local table untouched. The request is built
	 * from the table name and the DataItem, and its result goes to the no-op callback.
	 */
	public void insertTijianItem_OnlyServer(DataItem item, String tn){
		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, item.getValue());
		values.put(KEY_USER, item.getUserName());
		values.put(KEY_MONTH, item.getMonth());
		values.put(KEY_DAY, item.getDay());
		values.put(KEY_TIME, item.getTime());
		values.put(KEY_TICK, item.getTick());
		
		//插入网络后台
		DataUploadRequest request = new DataUploadRequest(tn, item, callback);
		//发送请求
		new RequestSender(mContext).sendOperation(request);
	}
	
	/**
	 * Deletes by tick, not by _id, so every local row whose tick text equals the item's tick is
	 * removed, whether that is none, one or many. The server removal request is sent regardless of
	 * how many rows went, including none, and even after a printed SQLException.
	 */
	public void removeTijianItem(DataItem item, String tn){
		//删除本地数据库
		String[] whereArgs = new String[]{String.valueOf(item.getTick())};
		try {
			getDb().delete(tn, KEY_TICK+"=?", whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		//删除网络	
		DataRemoveRequest request = new DataRemoveRequest(tn, item, callback);
		//发送请求
		new RequestSender(mContext).sendOperation(request);
	}



	/**
	 * Acts as an upsert keyed on day and sends nothing to the server. If any row has the item's
	 * day, every such row is overwritten with the item's fields, tick included; otherwise the item
	 * is inserted locally. Example: two rows with day d1 and ticks t1 and t2 both end up carrying
	 * the item's tick and value, identical apart from _id.
	 */
	public void updateTijianItem_Local(DataItem item, String tn){
		try {
			// The count query only decides between update and insert, and its cursor is closed
			// before any write. Any exception inside this try, including a failed open, is printed
			// and execution continues to the update below.
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tn + " WHERE " 
					+ KEY_DAY + "=?", new String[]{String.valueOf(item.getDay())});
			int count = cursor.getCount();
			cursor.close();
			if (count>0){
				//更新本地数据库
				ContentValues values = new ContentValues();
				values.put(KEY_VALUE, item.getValue());
				values.put(KEY_USER, item.getUserName());
				values.put(KEY_MONTH, item.getMonth());
				values.put(KEY_DAY, item.getDay());
				values.put(KEY_TIME, item.getTime());
				values.put(KEY_TICK, item.getTick());
				String[] whereArgs = new String[]{String.valueOf(item.getDay())};
				getDb().update(tn, values, KEY_DAY+"=?", whereArgs);
			}else {
				insertTijianItem_Local(item, tn);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//更新本地数据库
		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, item.getValue());
		values.put(KEY_USER, item.getUserName());
		values.put(KEY_MONTH, item.getMonth());
		values.put(KEY_DAY, item.getDay());
		values.put(KEY_TIME, item.getTime());
		values.put(KEY_TICK, item.getTick());
		// This update runs after the try block whichever branch was taken, matching rows by day
		// again with the same values. Only SQLException is caught here, so a NullPointerException
		// from a failed open leaves the method.
		try {
			String[] whereArgs = new String[]{String.valueOf(item.getDay())};
			getDb().update(tn, values, KEY_DAY+"=?", whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}



	// 同步服务器上的数据到本地数据库
	public void restoreItemToLocal(DataItem item, String tn){
		// Restores a server record only when no local row has the same tick, so repeating a sync
		// adds no second row for a tick that is already present. An existing row with that tick is
		// kept even if its other fields differ. All errors, including a failed open, are printed
		// and ignored.
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tn + " WHERE " 
					+ KEY_TICK + "=?", new String[]{String.valueOf(item.getTick())});
			int count = cursor.getCount();
			cursor.close();
			if (count<=0){
				ContentValues values = new ContentValues();
				values.put(KEY_VALUE, item.getValue());
				values.put(KEY_USER, item.getUserName());
				values.put(KEY_MONTH, item.getMonth());
				values.put(KEY_DAY, item.getDay());
				values.put(KEY_TIME, item.getTime());
				values.put(KEY_TICK, item.getTick());
				getDb().insertOrThrow(tn, null, values);
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	//获取最新的  体检项 数据 
		public DataItem getTijianItemLatest(String tableName){
			// Returns the row with the greatest tick in text order. The LIMIT 1 cursor holds at
			// most one row, so moveToLast lands on it. With an empty table or any error, the
			// DataItem comes back as constructed, with no setter called.
			DataItem item = new DataItem();
			try{
				// Ticks are ordered as text: with ticks '9' and '10', '9' counts as latest. Text
				// order matches numeric order only while all ticks have the same number of digits.
				Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " ORDER BY " + KEY_TICK + " DESC LIMIT 1 ", null);
				if(cursor.moveToLast()){
					item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
					item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
					item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
					item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
					item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
				}
				cursor.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
		//获取最旧的  体检项 数据 
		public DataItem getTijianItemOldest(String tableName){
			// Mirrors getTijianItemLatest but sorts ASC, so it returns the smallest tick in text
			// order. An empty table or an error likewise gives an unset DataItem.
			DataItem item = new DataItem();
			try{
				Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " ORDER BY " + KEY_TICK + " ASC LIMIT 1 ", null);
				if(cursor.moveToLast()){
					item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
					item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
					item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
					item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
					item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
				}
				cursor.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
	
		
	
	//获取所有的 体检项 
	public ArrayList<DataItem> getTijianItemAll(String tableName){	
		// Reads every row into a new DataItem, ordered by ascending tick text. An empty table
		// gives an empty list. An error part-way through returns the items already added.
		ArrayList<DataItem> arrayList = new ArrayList<DataItem>();
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " ORDER BY " + KEY_TICK + " ASC", null);
			while(cursor.moveToNext()){
				DataItem item = new DataItem();
				item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
				item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
				item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
				arrayList.add(item);
			}	
			cursor.close();
		}catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	//获取指定日期的所有 体检项 
	public ArrayList<DataItem> getTijianItemAllByDate(String tableName, String date){	
		// Matches day exactly as text and sorts by ascending tick, so date must match the stored
		// day string character for character. Because date is passed through String.valueOf, a
		// null date becomes the text 'null'.
		ArrayList<DataItem> arrayList = new ArrayList<DataItem>();
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " Where "+KEY_DAY+" = ? ORDER BY " + KEY_TICK + " ASC", new String[]{String.valueOf(date)});
			while(cursor.moveToNext()){
				DataItem item = new DataItem();
				item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
				item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
				item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
				arrayList.add(item);
			}	
			cursor.close();
		}catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

    //获取指定日期及之后的数据，按时间倒序
    public ArrayList<DataItem> getTijianItemAllFromDate(String tableName, String date){
        // Returns rows whose day is greater than or equal to date as text, newest tick first.
        // Under text comparison '9' >= '10' holds, so days compare in calendar order only when all
        // day strings share one fixed-width format.
        ArrayList<DataItem> arrayList = new ArrayList<DataItem>();
        try{
            Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " Where "+KEY_DAY+" >= ? ORDER BY " + KEY_TICK + " DESC", new String[]{String.valueOf(date)});
            while(cursor.moveToNext()){
                DataItem item = new DataItem();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                arrayList.add(item);
            }
            cursor.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    //获取指定日期及之后的数据，按时间正序
    public ArrayList<DataItem> getTijianItemAllFromDateASC(String tableName, String date){
        // Uses the same day filter as getTijianItemAllFromDate but returns the oldest tick first.
        // Both return an empty list when nothing matches or an error occurs.
        ArrayList<DataItem> arrayList = new ArrayList<DataItem>();
        try{
            Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " Where "+KEY_DAY+" >= ? ORDER BY " + KEY_TICK + " ASC", new String[]{String.valueOf(date)});
            while(cursor.moveToNext()){
                DataItem item = new DataItem();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                arrayList.add(item);
            }
            cursor.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }


//	按日查询
	public DataItem getTijianItemByDay( String day , String tableName){
		// Returns one row with the given day. There is no ORDER BY, so with several matches the
		// row returned is whichever SQLite yields last, not necessarily the newest tick. No match
		// leaves the DataItem as constructed.
		DataItem item = new DataItem();
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " WHERE " + KEY_DAY + " = ?", new String[]{day});
			if(cursor.moveToLast()){
				item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
				item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
				item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
			}
			cursor.close();
		}catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
//	按月查询
	public DataItem getTijianItemByMonth( String month , String tableName){
		// Does the same lookup keyed on month, so any single row of that month may come back. Its
		// day, time and tick describe that one row, not the month as a whole.
		DataItem item = new DataItem();
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " WHERE " + KEY_MONTH + " = ?", new String[]{month});
			if(cursor.moveToLast()){
				item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
				item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
				item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
			}
			cursor.close();
		}catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public DataItem getTijianItemByValue( String value , String tableName){
		// Finds a row whose value text equals the argument exactly; for example, '70' does not
		// match a stored '70.0'. Like the day and month lookups, it takes the last row SQLite
		// returns and does not sort.
		DataItem item = new DataItem();
		try{
			Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " WHERE " + KEY_VALUE + " = ?", new String[]{value});
			if(cursor.moveToLast()){
				item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
				item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
				item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
				item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
				item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
			}
			cursor.close();
		}catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Entry point for creating all tables. It only delegates, and because every statement uses IF
	 * NOT EXISTS it can run on each start without touching existing data.
	 */
	public void initDatabaseNew(){
		cretaTijianTable();
	}
	
}
