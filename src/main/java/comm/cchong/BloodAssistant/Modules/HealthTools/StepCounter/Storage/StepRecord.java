/*
 * Keeps a per-day step history in a date-ordered list of day records, plus the highest step count
 * ever set, and maps both to JSON keys. Most reads and writes first call getRecordStepCount, which
 * creates the list if needed and, once per calendar day, inserts a zero record for today at its
 * sorted position. The unserialized mToday field caches the day already checked, so that check
 * runs again after loading and whenever the date changes. Date lookups go through getDateIndex,
 * which falls back to the first record when no date matches.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage;

import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 曾经使用的存储格式，保存历史步数记录。
 */
@Deprecated
public class StepRecord extends JSONableObject {
	public static class DayRecord extends JSONableObject {
		@JSONDict(key = "date")
		protected String mDate;
		@JSONDict(key = "step")
		protected int mStep;
		@JSONDict(key = "g")
		public boolean mGoldTaken = false;
		@JSONDict(key = "p")
		public boolean mDataSend = false;
		// history related
		@JSONDict(key = "r")
		public ArrayList<Integer> mDataLineChart = new ArrayList<Integer>();

		public DayRecord() {
		}

		public DayRecord(String date, int step) {
			mDate = date;
			mStep = step;
		}

		public String getDate() {
			return mDate;
		}

		public int getStep() {
			return mStep;
		}

		public void setDataLineChart(ArrayList<Integer> record) {
			mDataLineChart = record;
		}

		public void setDate(String date) {
			mDate = date;
		}

		public void setStep(int step) {
			mStep = step;
		}
	}

	@JSONDict(key = "max_step")
	protected int mMaxStep = -1;
	@JSONDict(key = "steps")
	protected ArrayList<DayRecord> mSteps;

	/**
	 * Not mapped to JSON, so it starts empty after deserialization and forces the today check on
	 * the first getRecordStepCount call.
	 */
	private String mToday = "";

	/**
	 * 检查用于记录数据的时间刻度，如果今天的时间刻度不在记录值中，则加入
	 * 进去，记录为0
	 * 
	 * @param today
	 */
	private void checkTodayRecordExist(String today) {
		mToday = today;
		if (mSteps.size() == 0) {
			mSteps.add(new DayRecord(today, 0));
		} else {
			// Scans from the newest record backwards, assuming the list is ascending by date. A
			// positive interval is treated as a record before today, so today is inserted right
			// after it. An interval of zero means today already exists. If every record is later
			// than today, the loop ends with i at -1 and today goes to the front.
			int size = mSteps.size();
			int i;
			Calendar todayCal = DateUtils.getCalendarFromYMD(today);
			for (i = size - 1; i >= 0; i--) {
				int interval = DateUtils.getDayInterval(DateUtils.getCalendarFromYMD(mSteps.get(i).getDate()), todayCal);
				if (interval > 0) {
					if (mSteps.size() == i + 1) {
						mSteps.add(new DayRecord(today, 0));
					} else {
						mSteps.add(i + 1, new DayRecord(today, 0));
					}
					break;
				} else if (interval == 0) {
					break;
				}
			}
			if (i < 0) {
				mSteps.add(0, new DayRecord(today, 0));
			}
		}
	}

	/**
	 * 寻找date值在索引中的位置，找不到时返回0
	 * 
	 * @param date
	 * @return
	 */
	public int getDateIndex(String date) {
		int i = 0;
		// The loop condition calls getRecordStepCount, which ensures the list exists and holds
		// today before it is indexed.
		for (; i < getRecordStepCount(); i++) {
			if (mSteps.get(i).getDate().equals(date)) {
				return i;
			}
		}
		// An unknown date maps to index 0, so the gold and hour methods then act on the earliest
		// record.
		return 0;
	}

	/**
	 * 获取某日是否已领取金币
	 * 
	 * @param date
	 * @return
	 */
	public boolean getGoldTaken(String date) {
		return mSteps.get(getDateIndex(date)).mGoldTaken;
	}

	/**
	 * 获取小时统计信息，用于显示柱状图
	 * 
	 * @param date
	 * @return hour statistics
	 */
	public ArrayList<Integer> getHourRecord(String date) {
		getRecordStepCount();
		return mSteps.get(getDateIndex(date)).mDataLineChart;
	}

	public int getMaxStep() {
		return mMaxStep;
	}

	/**
	 * 获得下一天的方法，如果当前记录在末尾，则返回空串
	 * 
	 * @param date
	 * @return the next day
	 */
	public String getNextDay(String date) {
		String nextDay = "";
		getRecordStepCount();

		// Stops one short of the end, so the last record has no next day and the result stays
		// empty.
		for (int i = 0; i < mSteps.size() - 1; i++) {
			if (date.equals(mSteps.get(i).getDate())) {
				nextDay = mSteps.get(i + 1).getDate();
				break;
			}
		}

		return nextDay;
	}

	/**
	 * 获取上一天的记录，如果当前记录是最早一天，则返回空串
	 * 
	 * @param date
	 * @return previous day
	 */
	public String getPreviousDay(String date) {
		String previousDay = "";
		getRecordStepCount();

		for (int i = mSteps.size() - 1; i > 0; i--) {
			if (date.equals(mSteps.get(i).getDate())) {
				previousDay = mSteps.get(i - 1).getDate();
				break;
			}
		}

		return previousDay;
	}

	/**
	 * 获取当前日期之前的最大步数及其日期
	 * 
	 * @param date
	 * @return
	 */
	public Pair<String, Integer> getPreviousMaxStepsInfo(String date) {
		Pair<String, Integer> maxInfo = null;

		Calendar dateCal = DateUtils.getCalendarFromYMD(date);
		if (dateCal == null)
			return maxInfo;

		// Relies on ascending order and stops at the first record not before the given date. Ties
		// go to the later date: for 500 steps on both d1 and d2, the result is (d2, 500). Returns
		// null if nothing is earlier or the date does not parse.
		for (DayRecord steps : mSteps) {
			Calendar stepCal = DateUtils.getCalendarFromYMD(steps.getDate());
			if (stepCal == null)
				continue;
			if (dateCal.after(stepCal)) {
				if (maxInfo == null || steps.getStep() >= maxInfo.second) {
					maxInfo = new Pair<String, Integer>(steps.getDate(), steps.getStep());
				}
			} else {
				break;
			}
		}

		return maxInfo;
	}

	/**
	 * 获取当前到现在的记录天数，包括当天
	 * 
	 * @return the record day count
	 */
	public int getRecordStepCount() {
		if (mSteps == null) {
			mSteps = new ArrayList<DayRecord>();
		}

		String today = DateUtils.getServerStrYMD(Calendar.getInstance());
		if (!mToday.equals(today)) {
			checkTodayRecordExist(today);
		}

		return mSteps.size();
	}

	/**
	 * 查询某天的步数
	 * 
	 * @param date
	 * @return Steps of the given date
	 */
	public int getStep(String date) {
		int step = 0;

		// A null or empty date returns 0 without touching the list.
		if (!TextUtils.isEmpty(date)) {
			getRecordStepCount();
			for (DayRecord record : mSteps) {
				if (date.equals(record.getDate())) {
					step = record.getStep();
					break;
				}
			}
		}

		return step;
	}

	/**
	 * 获取每日的计步记录
	 * 
	 * @param i
	 * @return
	 */
	public String getStepRecordDate(int i) {
		// There is no bounds check, so the index must be in the range 0 to size-1.
		return mSteps.get(i).getDate();
	}

	public ArrayList<DayRecord> getSteps() {
		if (mSteps == null) {
			mSteps = new ArrayList<DayRecord>();
		}
		return mSteps;
	}

	public void setGoldTaken(String date) {
		mSteps.get(getDateIndex(date)).mGoldTaken = true;
	}

	/**
	 * 存储小时记录，用于显示柱状图
	 * 
	 * @param date
	 * @param hour
	 * @param stepInHour
	 */
	public void setHourRecord(String date, int hour, int stepInHour) {

		int prevStep = 0;
		ArrayList<Integer> hourRecord = getHourRecord(date);

		// The last stored hour's value pads any hours that are not filled yet.
		if (hourRecord.size() > 0) {
			prevStep = hourRecord.get(hourRecord.size() - 1);
		}

		// Raising this hour and every later hour keeps the series non-decreasing. For example,
		// [10,30,20] with hour 1 and 40 gives [10,40,40].
		if (hourRecord.size() > hour) {
			// 替换原值，大步数替换小步数
			hourRecord.set(hour, Math.max(stepInHour, hourRecord.get(hour)));
			for (int i = hour + 1; i < hourRecord.size(); i++) {
				hourRecord.set(i, Math.max(stepInHour, hourRecord.get(i)));
			}
		} else {
			// Padding example: [10,30] with hour 4 and 50 becomes [10,30,30,30,30], and index 4 is
			// then set to 50.
			while (hourRecord.size() <= hour) {
				hourRecord.add(prevStep);
			}
			if (stepInHour > hourRecord.get(hour)) {
				hourRecord.set(hour, stepInHour);
			}
		}
	}

	public void setMaxStep(int maxStep) {
		mMaxStep = maxStep;
	}

	/**
	 * 设置date天的步数为step的方法
	 * 
	 * @param date
	 * @param step
	 */
	public void setStep(String date, int step) {

		// The maximum is updated before the date lookup, so it counts even for a new date.
		if (step > mMaxStep) {
			mMaxStep = step;
		}

		getRecordStepCount();
		DayRecord currentDayRecord = null;
		for (DayRecord steps : mSteps) {
			if (date.equals(steps.getDate())) {
				currentDayRecord = steps;
				currentDayRecord.setStep(step);
			}
		}

		// An unmatched date is appended at the end without regard to date order.
		if (currentDayRecord == null) {
			currentDayRecord = new DayRecord(date, step);
			mSteps.add(currentDayRecord);
		}
	}
}
