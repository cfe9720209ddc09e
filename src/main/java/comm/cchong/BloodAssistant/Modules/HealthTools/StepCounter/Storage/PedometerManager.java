/*
 * Keeps a process-wide daily step count, holding today's DailyStepData in memory and leaving
 * per-day file storage to PedometerFileManager. Step events enter through addRecordStep, which
 * first runs checkDataToday to close out a finished day (server upload, file save, max update),
 * then raises the count, writes it into a half-hour slot and persists at most every 15 seconds.
 * Profile values kept in the "StepCounterManager" preferences, with fallbacks to body-check
 * records, feed the calorie estimate. Read-side helpers turn stored days, runs of 5000-step days
 * and record maxima into navigation dates, a percentile figure and notification texts.
 * sharedInstance(Context) must run first, since mManager and mDataToday stay null until
 * initPedometerData has run.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.request.DataUploadRequest;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class PedometerManager {

	/**
	 * Name of the single-file JSON store that initPedometerData migrates into per-day files and
	 * that clearData deletes.
	 */
	public static final String STEP_COUNTER_FILE = "StepCounterManager";

	private static PedometerManager sInstance;
	
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms; used for the badge window and the whole-day test in
	 * isSameDay.
	 */
	protected static final long ONE_DAY = 1000 * 60 * 60 * 24;
	
	public static final int FIFTEEN_SECONDS_IN_MILLIS = 15000;
	
	public static final String STEP_COUNTER_PREF_NAME = "StepCounterManager";
	
	/**
	 * Neither this constant nor the upload fields below are read by any method in this class.
	 */
	private static final long UPLOAD_INTERVAL = 3 * 60 * 1000; //3min
	
	/**
	 * getDefeat pivots on this count: exactly 2500 steps yields 50.
	 */
	public static final int MIDDLE_STEP = 2500;
	
	/**
	 * Today's record; it is the only day whose step array is updated in memory, and every "is this
	 * today" test compares against its date.
	 */
	private DailyStepData mDataToday;
		
	private PedometerFileManager mManager;
	
	/**
	 * Live count for today; it can run ahead of the saved file by up to 15 seconds of steps.
	 */
	protected int mCurrentStep = 0;
	
	protected int mLastRecordStep = 0;
	
	/**
	 * Time of the last persist in addRecordStep; 0 makes the first step after start or clearData
	 * persist at once.
	 */
	protected long mLastRecordTime = 0;
	
	private int mIndexToday;

	/**
	 * Plain in-memory counter, starting at 0 and never saved.
	 */
	private long mLastPeakNum = 0;
	
	private long mLastUploadTime = 0;
	
	private long mLastUploadStep = 0;
	
	public static final int STEP_COUNTER_GOAL_STEP = 5000;
	
	/**
	 * Lazily creates and loads the singleton; the no-argument overload below returns null until
	 * this one has run once.
	 */
	public static PedometerManager sharedInstance(Context context){
		if(sInstance == null){
			sInstance = new PedometerManager();
			sInstance.initPedometerData(context);
		}
		return sInstance;
	}
	
	public static PedometerManager sharedInstance(){
		return sInstance;
	}
	
	/**
	 * Emits exactly 49 comma-separated values, padding with the last element: [5,7] gives
	 * "5,7,7,...,7". Elements past index 48 are dropped; null or empty gives "".
	 */
	private String transformData(ArrayList<Integer> list){
		if(list == null || list.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append(list.get(0));
		int last = list.get(0);
		for(int i=1;i<49;i++){
			if(i >= list.size()){
				sb.append(",").append(last);
				continue;
			}
			last = list.get(i);
			sb.append(",").append(list.get(i));
		}
		return sb.toString();
	}
	
	public boolean needStart(Context context){
		return true;
	}
	
	public void uploadData(Context context){
	}
	
	public void setGender(int gender, Context context){
		PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w11", gender);
	}
	
	public void setHeight(int height, Context context){
		PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w12", height);
	}
	
	public void setWeight(int weight, Context context){
		PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w13", weight);
	}
	
	/**
	 * Gender 3 is the default getGender returns when "w11" was never set, so any stored value
	 * counts as set.
	 */
	public boolean isDataSet(Context context){
		int gender = getGender(context);
		if(gender == 3)
			return false;
		else 
			return true;
	}
	
	public boolean isRunning(Context context){
		return PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w14", true).booleanValue();
	}
	
	/**
	 * Today's flag comes from the in-memory record, because stored copies may not yet hold it.
	 */
	public boolean getGoldTaken(String date){
		if(date.equals(mDataToday.date))
			return mDataToday.goldTaken;
		else
			return mManager.getDailySteps(date).goldTaken;
	}

	/**
	 * @param cxt
	 * @return 3 when the gender is unset
	 */
	public int getGender(Context cxt){
		return PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w11", 3).intValue();
	}
	
	public int getWeight(Context cxt){
		// The weight entered on the pedometer screen wins over today's body-check row.
		int entered = PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w13", 0).intValue();
		// Any non-positive stored value (0 is the default) falls through to today's body-check
		// entry.
		if(entered > 0)
			return entered;
		String weight = BodyCheckStore.getInstance(cxt).getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight").getValue_multilang(cxt);
		int weightInt = 65;
		if(!TextUtils.isEmpty(weight)){
			// Keeps only the integer part: "68.5" becomes 68. An empty entry leaves the default of
			// 65.
			int index = weight.indexOf(".");
			if(index > 0){
				weight = weight.substring(0, index);
			}
			weightInt = Integer.parseInt(weight);
		}
		return weightInt;
	}
	
	public int getHeight(Context cxt){
		// Same order as getWeight: stored "w12" above 0, then today's "stature" entry cut at the
		// dot, then 170.
		int entered = PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w12", 0).intValue();
		if(entered > 0)
			return entered;
		String height = BodyCheckStore.getInstance(cxt).getTijianItemByDay(BodyCheckStore.getCurrentDate(), "stature").getValue_multilang(cxt);
		int heightInt = 170;
		if(!TextUtils.isEmpty(height)){
			int index = height.indexOf(".");
			if(index > 0){
				height = height.substring(0, index);
			}
			
			heightInt = Integer.parseInt(height);
		}
		return heightInt;
	}
	
	/**
	 * Today answers from mCurrentStep rather than the file, so unsaved steps are included.
	 */
	public int getStep(String day){
		if(mDataToday.date.equals(day))
			return mCurrentStep;
		else
			return mManager.getDailyStep(day);
	}
	
	public int getCurrentDateIndex(){
		return mManager.getTodayIndex();
	}

	public int getCurrentStep(){
		return mCurrentStep;
	}
	
	/**
	 * One more than today's index in the file manager.
	 */
	public int getRecordStepCount(){
		return getCurrentDateIndex()+1;
	}
	
	public int getDateIndex(String day){
		return mManager.getIndexByDate(day);
	}
	
	/**
	 * Returns "" when the day is already at or past today's index, so callers can stop paging
	 * forward.
	 */
	public String getNextDay(String day){
		int index = mManager.getIndexByDate(day);
		String nextDay = "";
		if(index >= getCurrentDateIndex())
			return nextDay;
		else 
			return mManager.getDateByIndex(++index);
	}
	
	/**
	 * Returns "" for index 0, the earliest stored day.
	 */
	public String getPreviousDay(String day){
		int index = mManager.getIndexByDate(day);
		String previousDay = "";
		if(index == 0)
			return previousDay;
		else
			return mManager.getDateByIndex(--index);
	}
	
	/**
	 * Resets the timing and counters as well, so the next step starts from zero and persists at
	 * once.
	 */
	public void clearData(){
		File file = getMainAppFile();
		file.delete();
		mCurrentStep = 0;
		mManager.clear();
		mDataToday = mManager.getDailySteps(DateUtils.getServerStrYMD(Calendar.getInstance()));
		mLastRecordTime = 0L;
		mLastRecordStep = 0;
	}
	
	/**
	 * Stores the visit time read back by hasNewBadge, then notifies local listeners.
	 */
	public void activityShown(Context cxt){
		PreferenceUtils.setTo(cxt, STEP_COUNTER_PREF_NAME, "wsc18", Calendar.getInstance().getTimeInMillis());
		Intent intent = new Intent();
		intent.setAction("STEP_COUNTER_STEPS_VISITED");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
	}
	
	/**
	 * With T the value from getTodayOClockTimeMillis(21): a visit after T hides the badge; a visit
	 * in the day before T hides it only while now is before T; older visits, or none ("0"), show
	 * it.
	 */
	public boolean hasNewBadge(Context cxt){
		long previousTime = Long.parseLong(PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "wsc18", "0"));
		long todayTime = StepCounterLocalPushService.getTodayOClockTimeMillis(21);
		if(previousTime > todayTime){
			return false;
		} else if(previousTime > todayTime - ONE_DAY){
			if(Calendar.getInstance().getTimeInMillis() < todayTime)
				return false;
		}
		return true;
	}
	
	/**
	 * Counts consecutive days, today first, with at least 5000 steps, capped at 5. Returns 0 if
	 * today is under goal or today equals "w15". The window starts four days back, or the day
	 * after "w17" if that is later.
	 */
	public int getDayOf5000(boolean includingToday,Context cxt){
		if(mCurrentStep < STEP_COUNTER_GOAL_STEP){
			return 0;
		} else {
			String todayDate = DateUtils.getServerStrYMD(Calendar.getInstance());
			if(!todayDate.equals(PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w15", ""))){
				Calendar calendar = null;
				String last5DateStr = PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w17", "");
				// With no "w17", the window runs from four days ago through today.
				if(TextUtils.isEmpty(last5DateStr)){
					calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_MONTH, -4);
				} else {
					calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_MONTH, -4);
					Calendar tmpCalendar = DateUtils.getCalendarFromYMD(last5DateStr);
					if(tmpCalendar == null)
						tmpCalendar = calendar;
					else
						tmpCalendar.add(Calendar.DAY_OF_MONTH, 1);
					// A date after "w17" wins only when it is not earlier than four days ago, so
					// the window never exceeds five days.
					if(!tmpCalendar.before(calendar))
						calendar = tmpCalendar;
				}
				Calendar tmpCal = Calendar.getInstance();
				tmpCal.add(Calendar.DAY_OF_MONTH, 1);//now tmpCal is one day ahead, so the first loop step lands on today
				for(int i=0;i<5;i++){
					tmpCal.add(Calendar.DAY_OF_MONTH, -1);
					String tmpDate = DateUtils.getServerStrYMD(tmpCal);
					// Example: today 6000, yesterday 5200, day before 3000 gives i=2 at the third
					// day, so 2 is returned. All five days at goal with no "w17" reaches the
					// window start at i=4 and returns 5.
					if(!tmpCal.before(calendar)){
						if(getStep(tmpDate) < STEP_COUNTER_GOAL_STEP)
							return i;
						else{
							if(isSameDay(tmpCal, calendar)){
								return i+1;
							}
						}
					} else {
						return 0;
					}
				}
			}
		}
		return 0;
	}
	
    /**
     * Integer division truncates toward zero, so any gap under 24 hours in either direction counts
     * as the same day, whatever the calendar dates.
     */
    protected boolean isSameDay(Calendar target, Calendar original) {
        long dateOne = target.getTimeInMillis();
        long dateTwo = original.getTimeInMillis();
        return (dateOne - dateTwo) / ONE_DAY == 0;
    }

	public void addRecordStep(Context cxt){
		
		// Runs first so a midnight rollover is closed out and mCurrentStep is reloaded before this
		// step is added to the new day.
		checkDataToday(cxt);
		
		if(BloodApp.DEBUG)
			mCurrentStep += 10;
		else
			mCurrentStep++;
		// Slot index 0..47: MINUTE/30*30/30 reduces to 0 or 1. At 14:45, 14*2 + 1 = 29.
		int timeSlice = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)*2+Calendar.getInstance().get(Calendar.MINUTE)/30*30/30;
		mDataToday.setStep(timeSlice, mCurrentStep);
		// Persists to file and the local store at most once per 15 seconds; steps in between
		// live only in memory and in mDataToday.
		if(Calendar.getInstance().getTimeInMillis() - mLastRecordTime > FIFTEEN_SECONDS_IN_MILLIS){
			saveData();
			// The local store receives the cumulative count for today, not the increment.
			BodyCheckStore.updateDataWithExtra_Local(cxt, "stepCounterValue", mCurrentStep+"", "type:mobile;");
			mLastRecordStep = mCurrentStep;
			mLastRecordTime = Calendar.getInstance().getTimeInMillis();
		}
		// Sent on every step, even when nothing was persisted.
		Intent intent = new Intent();
		intent.setAction("STEP_COUNTER_STEPS_CHANGED");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
	}
	

	
	/**
	 * On a date change, closes the finished day before loading the new one; in every case it ends
	 * by reloading mCurrentStep from mDataToday.
	 */
	public void checkDataToday(Context cxt){
		String todayDate = DateUtils.getServerStrYMD(Calendar.getInstance());
		if(!todayDate.equals(mDataToday.date)){
			//upload totalSteps data only, dated the finished day rather than now
			DataItem total = new DataItem();
			total.setValue(mCurrentStep+"");
			total.setUserName(BloodApp.getInstance().getCCUser().Username);
			// The total is dated to the finished day's date string, not to the moment of upload.
			total.setAllDateInfo(DateUtils.getCalendarFromYMD(mDataToday.date));
			total.setExtra("type:mobile;");
			BodyCheckStore.getInstance(cxt).insertTijianItem_OnlyServer(total, "stepCounterValue");
			mManager.saveData2File(mDataToday);
			storeData2Server(cxt,mDataToday);
			
			//check if previous is max
			int historyMax = mManager.getPreviousMaxStep(cxt);
			// Keeps the stored all-time maximum at least as high as the day just closed.
			if(mDataToday.getStep() > historyMax)
				mManager.setPreviousMaxStep(cxt, mDataToday.getStep());

			mDataToday = mManager.getDailySteps(todayDate);
			mManager.saveData2File(mDataToday);
			mManager.resortFileNames();
			// Restarts the 15-second persist window for the new day.
			mLastRecordTime = Calendar.getInstance().getTimeInMillis();
		}
		mCurrentStep = mDataToday.getStep();
	}
	
	/**
	 * Does the save, resort and reload of checkDataToday without checking the date or uploading.
	 */
	public void forceCheckDataToday(Context cxt){
		mManager.saveData2File(mDataToday);
		mManager.resortFileNames();
		mLastRecordTime = Calendar.getInstance().getTimeInMillis();
		mCurrentStep = mDataToday.getStep();
	}
	
	/**
	 * upload adapter
	 * @param context
	 * @param data
	 */
	public void storeData2Server(Context context, DailyStepData data){
		// Days with no steps are not uploaded.
		if(data.getStep() <= 0)
			return;
		// Value format: gold flag then each slot, e.g. goldTaken false and slots [0,120,340] give
		// "0,0,120,340".
		StringBuilder sb = new StringBuilder(data.goldTaken?"1":"0");
		for(Integer i:data.stepArray){
			sb.append(",").append(i);
		}
		final DataItem item = new DataItem();
		item.setValue(sb.toString());
		item.setUserName(BloodApp.getInstance().getCCUser().Username);
		// The day comes from mDataToday, not from the data argument.
		item.setDay(mDataToday.date);
		// Delays the send by a random 0..3599 seconds; new Handler() binds to the calling thread's
		// Looper, so this must be called on a Looper thread.
		int rand = new Random().nextInt(3600);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DataUploadRequest uploadRequest = new DataUploadRequest("stepCounter", item, callback);
				new RequestSender(context).sendOperation(uploadRequest);
			}
		}, rand * 1000);
	}
	
	/**
	 * upload callback
	 */
	private BaseHttpRequest.Callback callback = new BaseHttpRequest.Callback() {
		
		@Override
		public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
		}
		
		@Override
		public void operationExecutedFailed(BaseHttpRequest req, Exception e) {
		}
	};
	
	private File getMainAppFile(){
		return StorageUtils.getDataFile(STEP_COUNTER_FILE);
	}
	

	
	public int calculateCalories(){
		return 0;
	}
	
	/**
	 * @param step step count
	 * @return get calory 
	 */
	public int getCalories(int step, Context context){
		double caloryBurned = 0;
		double w = getWeight(context);
		double h = getHeight(context);
		caloryBurned = 3.330416666666667e-06 * w * step;
		caloryBurned = caloryBurned * h;
		if(getGender(context) == 2)
			caloryBurned *= 0.85;
		return (int)caloryBurned;
	}
	
	/**
	 * Same formula as the step overload, with steps taken from getStep, so today includes unsaved
	 * steps.
	 */
	public int getCalories(String date,Context context){
		double caloryBurned = 0;
		double w = getWeight(context);
		double h = getHeight(context);
		int steps = getStep(date);
		caloryBurned = steps * (3.330416666666667e-06 * w);
		caloryBurned = caloryBurned * h;
		if(getGender(context) == 2)
			caloryBurned *= 0.85;
		return (int)caloryBurned;
	}
	
	/**
	 * Above 2500: (0.5 + 0.5*(1 - 0.9995^(n-2500)))*100, capped at 99.9; 3000 steps gives about
	 * 61.1. At or below: 50 * 0.995^(2500-n), e.g. 2000 gives about 4.1, with anything under 20
	 * forced to 0.
	 */
	public float getDefeat(){
        float defeatMax = 99.9F;
	    int stepCounts = getDataToday().getStep();
	    float defeatRatio;//get ready to be set
        if(stepCounts > MIDDLE_STEP) {
            int steps = stepCounts - MIDDLE_STEP;
            defeatRatio = 1 - (float) Math.pow(0.9995, steps);
            float value = (defeatRatio * 0.5F + 0.5F) * 100.0F;
            defeatRatio = (value > defeatMax) ? defeatMax : value;
        }else{
			int stepsLeft = MIDDLE_STEP - stepCounts;
			defeatRatio = 0.5f * (float) Math.pow(0.995, stepsLeft);
			if(stepCounts < 20)
				defeatRatio = 0f;
			defeatRatio = defeatRatio * 100;
		}
		return defeatRatio;
	}
	
	public long getLastPeakNum(){
		return mLastPeakNum;
	}
	
	public void increaseLastPeakNum(){
		++mLastPeakNum;
	}
	
	/**
	 * Reads through the file manager for every day, today included.
	 */
	public ArrayList<Integer> getHourRecord(String day){
		return mManager.getDailySteps(day).stepArray;
	}
	
	public String getStepRecordDate(int index){
		return mManager.getDateByIndex(index);
	}
	
	public DailyStepData getDataToday(){
		return mDataToday;
	}
	
	/*init data from local storage*/
	public void initPedometerData(Context cxt){
		mManager = PedometerFileManager.getPedometerFileManager(cxt);
		// Migration runs only when no per-day files exist yet; a legacy file that fails to parse
		// leaves the store empty.
		if(mManager.getFileCount() == 0){
			String jsonString = StorageUtils.getStringFromFile(getMainAppFile());
		
			StepRecord sr = (StepRecord) new StepRecord().fromJSONString(jsonString);
			if(sr != null)
				mManager.formatOldData(cxt, sr);
		}
		String todayDate = DateUtils.getServerStrYMD(Calendar.getInstance());
		mDataToday = mManager.getDailySteps(todayDate);
		mCurrentStep = mDataToday.getStep();
		// First launch on a new day: writes an empty record for today so it gets an index before
		// resorting.
		if(!mManager.fileExist(todayDate)){
			//new day
			saveData();
			mManager.resortFileNames();
		}
		
		//check max
		mManager.exploreMaxStep(cxt);
	}
	
	public void saveData(){
		mManager.saveData2File(mDataToday);
	}
	
	/**
	 * A record-breaking text takes priority; otherwise the text is chosen by getDayOf5000: 1, 5, 2
	 * to 4, and any other result falls to the default branch.
	 */
	public String getPushMessage(Context cxt){
		String msg = getRecordBreakingPushMessage(cxt);//calculate default message
		if(TextUtils.isEmpty(msg)){
			int dayOf5000 = getDayOf5000(false,cxt);//if not breaking record,get dayOf5000
			switch(dayOf5000){
			case 1:
				msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u8d85\u8fc7\u4e865000\u6b65\uff01", mCurrentStep);
				break;
			case 5:
				msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u8fde\u7eed5\u5929\u6b65\u884c5000\u6b65\u76ee\u6807\u8fbe\u6210\uff01", mCurrentStep);
				break;
			case 2:
			case 3:
			case 4:
				msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u8fde\u7eed\u7b2c%d\u5929\u6b65\u884c\u8d85\u8fc75000\u6b65\u4e86\uff0c\u6301\u7eed5\u5929\u6709\u60ca\u559c\u54e6\u3002", mCurrentStep, dayOf5000);
				break;
			default:
				// In the default branch, zero steps gets a fixed prompt, and a calorie figure is
				// added only when isDataSet is true.
				if(mCurrentStep == 0){
					msg = "\u4eca\u5929\u8d70\u4e86\u591a\u5c11\u6b65\u5462\uff1f\u5feb\u6765\u770b\u770b\u5427\uff01"; 
				} else {
					if(isDataSet(cxt))
						msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u6d88\u8017\u4e86%d\u5361\u8def\u91cc\uff01", mCurrentStep, getCalories(mCurrentStep,cxt));
					else
						msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u5feb\u6765\u770b\u770b\u5427\uff01", mCurrentStep);
				}
			}
		}
		return msg;
	}
	
	/**
	 *  have newly reached peak. message with today's step count
	 * @param context
	 * @return
	 */
	private String getRecordBreakingPushMessage(Context context){
		String msg;
		// A non-empty date means today's count beats the previous maximum.
		String date = getPreviousRecordDate(false, context);
		if(!TextUtils.isEmpty(date)){
			msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u521b\u9020\u4e86\u65b0\u7eaa\u5f55\uff01", mCurrentStep);
		}else
			msg = "";
		
		return msg;
	}
	
	/**
	 * Same selection as getPushMessage, but the texts append countCalories and the default branch
	 * ignores whether the count is zero.
	 */
	public String getNewPushMessage(Context cxt){
		String msg = getNewRecordBreakingPushMessage(cxt);//calculate default message
		if(TextUtils.isEmpty(msg)){
			int dayOf5000 = getDayOf5000(false,cxt);//if not breaking record,get dayOf5000
			switch(dayOf5000){
			case 1:
				msg = String.format("\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u6bcf\u65e55000\u6b65\u76ee\u6807\u8fbe\u6210\uff01", mCurrentStep);
				break;
			case 5:
				msg = String.format("\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u8fde\u7eed5\u5929\u6b65\u884c5000\u6b65\u76ee\u6807\u8fbe\u6210\uff01", mCurrentStep);
				break;
			case 2:
			case 3:
			case 4:
				msg = String.format("\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u8fde\u7eed\u7b2c%d\u5929\u6b65\u884c\u8d85\u8fc75000\u6b65\u4e86\u3002", mCurrentStep, dayOf5000);
				break;
			default:
				if(isDataSet(cxt)){
					msg = String.format("\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u6d88\u8017\u4e86%d\u5361\u8def\u91cc%s!", mCurrentStep, getCalories(mCurrentStep,cxt),countCalories(cxt));
				} else {
					msg = "\u4eca\u5929\u8d70\u4e86\u591a\u5c11\u6b65\u5462\uff1f\u770b\u770b\u6d88\u8017\u4e86\u591a\u5c11\u70ed\u91cf\uff0c\u8d62\u53d6\u4e86\u591a\u5c11\u5065\u5eb7\u5e01\u5427";
				}
			}
		}
		return msg;
	}
	
	/**
	 *  have newly reached peak. param to user like calories and exceeded 
	 * @param context
	 * @return
	 */
	private String getNewRecordBreakingPushMessage(Context context){
		String msg;
		String date = getPreviousRecordDate(false, context);
		if(!TextUtils.isEmpty(date)){
			if(isDataSet(context)){
				// Fills in count, calories, the food fragment from countCalories and getDefeat to
				// one decimal.
				msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u521b\u9020\u4e86\u65b0\u7eaa\u5f55\uff01\u6d88\u8017\u4e86%d\u5361\u8def\u91cc%s\uff0c\u6253\u8d25\u4e86%.1f\u7684\u7528\u6237\uff01", 
						mCurrentStep, getCalories(mCurrentStep,context), countCalories(context),getDefeat());
			} else {
				msg = String.format(Locale.getDefault(), "\u4eca\u5929\u8d70\u4e86%d\u6b65\uff0c\u521b\u9020\u4e86\u65b0\u7eaa\u5f55\uff01\u6253\u8d25\u4e86%.1f\u7684\u7528\u6237\uff01", mCurrentStep, getDefeat());
			}
		}else
			msg = "";
		
		return msg;
	}
	
	/**
	 * Returns an extra fragment for the %s slot only when the food equivalent's doubled count is
	 * positive; otherwise the slot gets "".
	 */
	private String countCalories(Context context){
		int calories = getCalories(mCurrentStep, context);
		FoodEquivalent fe = new FoodEquivalent();
		fe.setCalories(calories);
		int count = fe.getDoubledCount();
		if(count>0){
			return String.format("\uFF0C\u7EA6\u7B49\u4E8E%s", fe.getChineseCount()+fe.getChineseName());
		}else{
			return "";
		}
		
	}
	
	/**
	 * Runs checkDataToday first, so a pending rollover is handled before today is compared.
	 */
	public DailyStepData getDailyData(String day,Context context){
		checkDataToday(context);
		if(day.equals(mDataToday.date))
			return mDataToday;
		else
			return mManager.getDailySteps(day);
	}
	
	/**
	 * Returns null when there is no earlier recorded day, when "w16" already equals today, or when
	 * the stored maximum is not below the current count; otherwise the date of that maximum. This
	 * method never writes "w16".
	 */
	public String getPreviousRecordDate(boolean forceTest,Context cxt){
		String previousRecordDate = null;
		String nowDate = DateUtils.getServerStrYMD(Calendar.getInstance());
		if(TextUtils.isEmpty(getPreviousDay(nowDate))){
			previousRecordDate = null;
		} else {
			String previousNotifyDate = PreferenceUtils.getFrom(cxt, STEP_COUNTER_PREF_NAME, "w16", "");
			if(nowDate.equals(previousNotifyDate)){
				previousRecordDate = null;//today has notified alreay
			} else {
				mManager.checkMaxStep(cxt);
				Pair<String,Integer> recordMax = mManager.getPreviousMaxSteps(cxt);
				if(recordMax != null){
					int steps = recordMax.second;
					if(steps < mCurrentStep){
						previousRecordDate = recordMax.first;
					}
				}
			}
		}
		return previousRecordDate;
	}
	
	/**
	 * Larger of the stored history maximum and today's live count.
	 */
	public int getMaxStep(Context cxt){
		int historyMax = mManager.getPreviousMaxStep(cxt);
		return mCurrentStep>historyMax?mCurrentStep:historyMax;
	}
	
	/**
	 * @deprecated
	 * @param step
	 * @param context
	 * @return float rice count
	 */
	@Deprecated
	public float getCalorieRiceAmount(int step,Context context) {
		// Divides calories by 116 as a float, e.g. 368 calories gives about 3.17.
		int calories = getCalories(step, context);
		int calPerRice = 116;
		return calories/(float)calPerRice;
	}
	
	/**
	 * Only broadcasts the change and starts the "pedometer" service; "w14", read by isRunning, is
	 * not changed here.
	 */
	public void toggleRunning(Context context){
		Intent intent = new Intent();
		intent.setAction("STEP_COUNTER_RUNNING_STATE_CHANGED");
		intent.putExtra("hw27", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		SV.startService(context, "pedometer");
	}
}
