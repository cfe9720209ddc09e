/*
 * Turns records read through BodyCheckStore for one item path into MPAndroidChart line data and
 * summary statistics. The chart builders walk day by day from the first record's day up to today,
 * using the shared mDate Calendar as the cursor. Each emits one x label per day on or after
 * start_date. generateExeLine plots 1 for days with a record and 0 for days without.
 * generateDataLine plots values and carries the latest one across gaps, and hands off to a
 * per-record time-of-day chart when start_date is today. preProValue splits a stored value into up
 * to two series values, and getDataRst reduces records to current, average, max and min strings.
 */
package comm.cchong.DataRecorder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HealthChartDataBuilder {
	/**
	 * Day cursor for the walks; it is overwritten at the start of each chart build, so calls on
	 * one instance must not run at the same time.
	 */
	private Calendar mDate = Calendar.getInstance();
	private PedometerFileManager mManager;

	/**
	 * All statistics are display strings; for two-part items each field holds a pair such as "a/b"
	 * or "a~b".
	 */
	public class DataResult {
		public String mMax;
		public String mMin;
		public String mAverage;
		public String mCurrent;

	}

	private static HealthChartDataBuilder mInstance = null;

	/**
	 * Created lazily on first call, so only that first caller's context reaches the constructor.
	 */
	public static HealthChartDataBuilder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HealthChartDataBuilder(context);
		}

		return mInstance;
	}

	public HealthChartDataBuilder(Context context) {
		this.mDate = Calendar.getInstance();
		mManager = PedometerFileManager.getPedometerFileManager(context);
	}

	/**
	 * Strips '-' and '_' from the argument and compares it with today's yyyyMMdd text, so both
	 * dashed and underscored forms match.
	 */
	private boolean equalToday(String date) {
		String day = date.trim().replace("-", "").replace("_", "");
		Calendar c = Calendar.getInstance();

		String today = "" + c.get(Calendar.YEAR)
				+ ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1)
				+ ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.DAY_OF_MONTH));

		return (today.compareTo(day) == 0) ? true : false;
	}

	/**
	 * True only when the date is strictly after today; string comparison orders correctly because
	 * both sides are eight zero-padded digits.
	 */
	private boolean exceedToday(String date) {
		String day = date.trim().replace("-", "").replace("_", "");

		Calendar c = Calendar.getInstance();
		int t_year = c.get(Calendar.YEAR);
		int t_month = c.get(Calendar.MONTH);
		int t_day = c.get(Calendar.DAY_OF_MONTH);

		String today = "" + t_year + ZeroPadFormatter.LeftPad_Tow_Zero(t_month + 1) + ZeroPadFormatter.LeftPad_Tow_Zero(t_day);

		return (today.compareTo(day) < 0) ? true : false;
	}

	/**
	 * True when str1 is on or after str2, compared as digit strings; both must use the same
	 * zero-padded layout for the order to hold.
	 */
	private boolean exceedDate2(String str1, String str2) {
		String day1 = str1.trim().replace("-", "").replace("_", "");
		String day2 = str2.trim().replace("-", "").replace("_", "");

		return (day1.compareTo(day2) >= 0) ? true : false;
	}

	/**
	 * Produces yyyy-MM-dd, the form compared against DataItem.getDay() in the walks.
	 */
	private String getDateTxt() {
		String year = "";
		String month = "";
		String day = "";

		year = "" + this.mDate.get(Calendar.YEAR);
		month = ZeroPadFormatter.LeftPad_Tow_Zero(this.mDate.get(Calendar.MONTH) + 1);
		day = ZeroPadFormatter.LeftPad_Tow_Zero(this.mDate.get(Calendar.DAY_OF_MONTH));
		return year + "-" + month + "-" + day;
	}

	/**
	 * Expects "yyyy-MM-dd"; the month is reduced by one because Calendar months start at 0. Only
	 * the date fields change, so the time of day stays at the clock time.
	 */
	private void setCalenderByStr(String str) {
		String[] parts = str.split("-");
		this.mDate.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
	}

	/**
	 * Presence chart: one point per day from the first record through today, y = 1 on days with a
	 * record and 0 otherwise, keeping only days on or after start_date. The walk starts at the
	 * first record's day, so it relies on records coming back in ascending day order.
	 */
	public LineData generateExeLine(Context context, String itemPath, String start_date, int color) {

		this.mDate = Calendar.getInstance();

		ArrayList<DataItem> list;
		AbstractTijianDatabase db;
		db = BodyCheckStore.getInstance(context);
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();

		int count = 0;
		boolean isDateValid;
		boolean isToday;
		list = db.getTijianItemAll(itemPath);
		if (list.size() > 0) {
			// The cursor starts at the first record's day, so the first loop pass takes the
			// matching branch.
			setCalenderByStr(list.get(0).getDay());

			String date = this.getDateTxt();

			int index = 0;

			while (index < list.size()) {

				// A matching record advances the day and moves the index past every record of that
				// day.
				if (date.equals(list.get(index).getDay()) == true) {
					isDateValid = exceedDate2(date, start_date);
					if (isDateValid == true) {
						yVals1.add(new Entry(1, count));
						xVals.add(count, date);
						count++;
					}

					mDate.add(Calendar.DAY_OF_MONTH, 1);
					date = this.getDateTxt();

					String matchedDay = list.get(index).getDay();
					while (index < list.size() && matchedDay.equals(list.get(index).getDay())) {
						index++;
					}
				} else {
					// A day with no record: once the cursor passes today the walk stops, so
					// records dated in the future are never reached.
					isToday = exceedToday(date);
					if (isToday == true) {
						break;
					}

					isDateValid = exceedDate2(date, start_date);
					if (isDateValid == true) {
						yVals1.add(new Entry(0, count));
						xVals.add(count, date);
						count++;
					}

					mDate.add(Calendar.DAY_OF_MONTH, 1);
					date = this.getDateTxt();
				}
			}

			// fill the remaining days up to and including today
			Calendar d = Calendar.getInstance();
			int y = d.get(Calendar.YEAR);
			int m = d.get(Calendar.MONTH);
			// Calendar is lenient, so a day one past the month's end rolls into the next month.
			int day2 = d.get(Calendar.DAY_OF_MONTH) + 1;

			// Midnight at the start of tomorrow, so the fill loop below includes today regardless
			// of the cursor's time of day.
			d.set(y, m, day2, 0, 0, 0);

			while (mDate.compareTo(d) < 0 && exceedDate2(this.getDateTxt(), start_date)) {
				yVals1.add(new Entry(0, count));
				// date is kept in step with mDate on every advance, so the label matches the day
				// being filled.
				xVals.add(count, date);
				count++;
				mDate.add(Calendar.DAY_OF_MONTH, 1);
				date = this.getDateTxt();
			}
		}

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		LineDataSet set1 = new LineDataSet(yVals1, "");

		set1.setLineWidth(2.5f);
		set1.setCircleSize(4.5f);
		set1.setHighLightColor(Color.rgb(244, 117, 117));
		set1.setDrawValues(false);

		set1.setCircleColorHole(color);
		dataSets.add(set1);

		// Each entry's x index is count, which equals that day's position in xVals.
		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(color);

		return data;
	}

	/**
	 * Plots every record of start_date against its time of day rather than one point per day. Any
	 * failure, such as a non-numeric value or a time string shorter than 11 characters, returns
	 * null.
	 */
	public LineData generateDataLineToday(Context context, String itemPath, String detail_txt, String systolic, String diastolic, String start_date, int color) {
		LineData data = null;

		try {
			ArrayList<DataItem> list;

			start_date = start_date.trim();
			list = BodyCheckStore.getInstance(context).getTijianItemAllByDate(itemPath, start_date);

			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			ArrayList<Entry> yVals2 = new ArrayList<Entry>();
			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {

				String[] val = preProValue(list.get(i).getValue_multilang(context), itemPath, context);

				// Empty halves are skipped, leaving a gap while the entry index i stays aligned
				// with the label at position i.
				if (!TextUtils.isEmpty(val[0])) {
					yVals1.add(new Entry(Float.parseFloat(val[0]), i));
				}

				if (!TextUtils.isEmpty(val[1])) {
					yVals2.add(new Entry(Float.parseFloat(val[1]), i));
				}

				// Drops the first 11 characters of the time text and turns its dashes into colons
				// for the x label.
				String s = list.get(i).getTime().substring(11);
				s = s.replace("-", ":");
				xVals.add(i, s);
			}

			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			LineDataSet set1 = new LineDataSet(yVals1, detail_txt);
			set1.setLineWidth(2.5f);
			set1.setCircleSize(4.5f);
			set1.setHighLightColor(Color.rgb(244, 117, 117));
			set1.setDrawValues(false);
			set1.setCircleColorHole(color);
			dataSets.add(set1);

			// The second series is added only when both halves were present on every record, so
			// their counts match.
			if ((yVals1.size() == yVals2.size()) && (yVals2.size() > 0)) {
				LineDataSet set2 = new LineDataSet(yVals2, systolic);
				set2.setLineWidth(2.5f);
				set2.setCircleSize(4.5f);
				set2.setHighLightColor(Color.rgb(244, 117, 117));
				set2.setColor(com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS[0]);
				set2.setCircleColor(com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS[0]);
				set2.setDrawValues(false);
				set2.setCircleColorHole(color);
				dataSets.add(set2);
			}
			data = new LineData(xVals, dataSets);
			data.setValueTextColor(color);
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	/**
	 * Value chart over days: a recorded day plots the last record of that day, a day without
	 * records repeats the previous recorded day's last value, and days after the final record
	 * repeat its value through today. A start_date equal to today goes to the per-record chart
	 * instead. Any exception is printed and yields null.
	 */
	public LineData generateDataLine(Context context, String itemPath, String detail_text, String systolic, String diastolic, String start_date, int color) {
		LineData data = null;
		ArrayList<DataItem> list;
		boolean isDateValid;
		boolean isToday;
		if (equalToday(start_date)) {
			data = generateDataLineToday(context, itemPath, detail_text, systolic, diastolic, start_date, color);
		} else {
			try {
				int index;
				AbstractTijianDatabase db;
				db = BodyCheckStore.getInstance(context);

				ArrayList<Entry> yVals1 = new ArrayList<Entry>();
				ArrayList<Entry> yVals2 = new ArrayList<Entry>();
				ArrayList<String> xVals = new ArrayList<String>();

				int count = 0;
				list = db.getTijianItemAll(itemPath);
				if (list.size() > 0) {
					setCalenderByStr(list.get(0).getDay());

					String date = this.getDateTxt();

					index = 0;

					while (index < list.size()) {

						if (date.equals(list.get(index).getDay()) == true) {
							// find the first entry after this day; the last one of the day is used
							int end = index;
							while (end < list.size()) {
								if (list.get(index).getDay().equals(list.get(end).getDay()) == false) {
									break;
								}
								end++;
							}

							// end stops at the first record of a later day, so end - 1 is the last
							// record of the matched day.
							String[] val = preProValue(list.get(end - 1).getValue_multilang(context), itemPath, context);
							isDateValid = exceedDate2(date, start_date);
							if (isDateValid == true) {
								if (!TextUtils.isEmpty(val[0])) {
									yVals1.add(new Entry(Float.parseFloat(val[0]), count));
								}

								if (!TextUtils.isEmpty(val[1])) {
									yVals2.add(new Entry(Float.parseFloat(val[1]), count));
								}
								xVals.add(count, date);
								count++;
							}

							mDate.add(Calendar.DAY_OF_MONTH, 1);
							date = this.getDateTxt();

							if (index == end) {
								index++;
							} else {
								index = end;
							}
						} else {

							isToday = exceedToday(date);
							if (isToday == true) {
								break;
							}

							// At index 0 there is no earlier value to carry, so the record is
							// stepped over without advancing the day.
							if (index > 0) {
								// carry the previous value forward for a day without a record
								isDateValid = exceedDate2(date, start_date);
								if (isDateValid == true) {
									// index sits at the first record of the next recorded day, so
									// index - 1 is the last record of the previous one.
									String[] val = preProValue(list.get(index - 1).getValue_multilang(context), itemPath, context);

									if (!TextUtils.isEmpty(val[0])) {
										yVals1.add(new Entry(Float.parseFloat(val[0]), count));
									}

									if (!TextUtils.isEmpty(val[1])) {
										yVals2.add(new Entry(Float.parseFloat(val[1]), count));
									}
									xVals.add(count, date);
									count++;
								}
								mDate.add(Calendar.DAY_OF_MONTH, 1);
								date = this.getDateTxt();
							} else {
								index++;
							}
						}
					}// while

					// The final record's value fills every remaining day through today.
					String[] val = preProValue(list.get(list.size() - 1).getValue_multilang(context), itemPath, context);

					Calendar d = Calendar.getInstance();

					int y = d.get(Calendar.YEAR);
					int m = d.get(Calendar.MONTH);
					int day2 = d.get(Calendar.DAY_OF_MONTH) + 1;

					d.set(y, m, day2, 0, 0, 0);

					// Stops at the first day before start_date, so no fill is added while the
					// cursor is still earlier than that date.
					while (mDate.compareTo(d) < 0) {
						String dateStr = this.getDateTxt();

						if (exceedDate2(dateStr, start_date) == false) {
							break;
						}

						if (!TextUtils.isEmpty(val[0])) {
							yVals1.add(new Entry(Float.parseFloat(val[0]), count));
						}
						if (!TextUtils.isEmpty(val[1])) {
							yVals2.add(new Entry(Float.parseFloat(val[1]), count));
						}
						xVals.add(count, date);
						count++;
						mDate.add(Calendar.DAY_OF_MONTH, 1);
						date = this.getDateTxt();
					}
				} // if (list.size() >

				ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
				LineDataSet set1 = new LineDataSet(yVals1, detail_text);
				set1.setLineWidth(2.5f);
				set1.setCircleSize(4.5f);
				set1.setHighLightColor(Color.rgb(244, 117, 117));
				set1.setDrawValues(false);

				set1.setCircleColorHole(color);
				dataSets.add(set1);

				if ((yVals1.size() == yVals2.size()) && (yVals2.size() > 0)) {
					LineDataSet set2 = new LineDataSet(yVals2, systolic);
					set2.setLineWidth(2.5f);
					set2.setCircleSize(4.5f);
					set2.setHighLightColor(Color.rgb(244, 117, 117));
					set2.setColor(com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS[0]);
					set2.setCircleColor(com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS[0]);
					set2.setDrawValues(false);
					set2.setCircleColorHole(color);
					dataSets.add(set2);
				}
				data = new LineData(xVals, dataSets);
				data.setValueTextColor(color);

			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
		}

		return data;
	}

	/**
	 * Returns null when no records exist from start_date or when any value fails to parse.
	 * mCurrent is the first record in the query's order.
	 */
	public DataResult getDataRst(Context context, String path, String start_date) {
		DataResult dataResult = null;

		try {
			AbstractTijianDatabase db = null;
			ArrayList<DataItem> n_list = null;

			db = BodyCheckStore.getInstance(context);
			n_list = db.getTijianItemAllFromDate(path, start_date);

			if (n_list.size() <= 0) {
				return null;
			}

			dataResult = new DataResult();

			int average = 0;
			int max = 0;
			// Starting bounds for the plain integer branch: the first value below 20000 replaces
			// min and the first positive value replaces max.
			int min = 20000;

			float f_average = 0.0f;
			float f_max = 0.0f;
			float f_min = 20000;

			int systolic_max = 0;
			// Blood pressure minimums start at 500, so any reading below that replaces them.
			int systolic_min = 500;
			int systolic_average = 0;

			int diastolic_max = 0;
			int diastolic_min = 500;
			int diastolic_average = 0;

			String str;

			if (path.equals("bloodPressure")) {
				int i;
				int len = n_list.size();
				String[] items;
				for (i = 0; i < len; i++) {
					str = n_list.get(i).getValue_multilang(context);

					items = str.split("/");

					int systolic = Integer.parseInt(items[0]);
					int diastolic = Integer.parseInt(items[1]);

					if (systolic_max < systolic) {
						systolic_max = systolic;
					}

					if (diastolic_max < diastolic) {
						diastolic_max = diastolic;
					}

					if (systolic_min > systolic) {
						systolic_min = systolic;
					}

					if (diastolic_min > diastolic) {
						diastolic_min = diastolic;
					}

					systolic_average += systolic;
					diastolic_average += diastolic;
				}

				dataResult.mCurrent = n_list.get(0).getValue_multilang(context);

				// Integer division truncates; systolic readings 120 and 125 sum to 245, and 245 /
				// 2 gives 122.
				str = "" + (systolic_average / n_list.size()) + "/" + (diastolic_average / n_list.size());
				dataResult.mAverage = str;

				str = "" + (systolic_max) + "/" + diastolic_max;
				dataResult.mMax = str;

				str = "" + (systolic_min) + "/" + diastolic_min;
				dataResult.mMin = str;
			} else if (path.equals("listen")) {
				int len = n_list.size();
				String[] items;
				int i;
				// This branch raises both minimum starting bounds to 20000.
				systolic_min = 20000;
				diastolic_min = 20000;
				for (i = 0; i < len; i++) {
					str = n_list.get(i).getValue_multilang(context);
					items = str.split("~");
					int low = Integer.parseInt(items[0]);
					int high = Integer.parseInt(items[1]);

					if (systolic_max < low) {
						systolic_max = low;
					}

					if (diastolic_max < high) {
						diastolic_max = high;
					}

					if (systolic_min > low) {
						systolic_min = low;
					}

					if (diastolic_min > high) {
						diastolic_min = high;
					}

					systolic_average += low;
					diastolic_average += high;
				}

				dataResult.mCurrent = n_list.get(0).getValue_multilang(context);

				str = "" + (systolic_average / n_list.size()) + "~" + (diastolic_average / n_list.size());
				dataResult.mAverage = str;

				str = "" + (systolic_max) + "~" + diastolic_max;
				dataResult.mMax = str;

				str = "" + (systolic_min) + "~" + diastolic_min;
				dataResult.mMin = str;
			} else if (path.equals("stature") || path.equals("weight") || path.equals("waistCircum") || path.equals("fatPercent") || path.equals("glucose") || path.equals("visionValue") || path.equals("temperature") || path.equals("kkk") || path.equals("bmi")) {
				int i;
				int len = n_list.size();
				for (i = 0; i < len; i++) {
					str = n_list.get(i).getValue_multilang(context);
					float val = Float.parseFloat(str);

					if (f_max < val) {
						f_max = val;
					}

					if (f_min > val) {
						f_min = val;
					}
					f_average += val;
				}

				str = n_list.get(0).getValue_multilang(context);
				float n = Float.parseFloat(str);
				// Rounds the current value to hundredths: 72.456 × 100 = 7245.6, which rounds to
				// 7246, then 7246 / 100 gives 72.46.
				int tmp = Math.round(n * 100);
				f_average = f_average / n_list.size();
				// The average is rounded to hundredths the same way: the scaled result is kept
				// here and divided by 100 below.
				f_average = Math.round(f_average * 100);
				float f = (float) (tmp) / 100;
				dataResult.mCurrent = "" + f;

				f = f_average / 100;
				dataResult.mAverage = "" + f;

				dataResult.mMax = "" + f_max;
				dataResult.mMin = "" + f_min;
			} else {

				int i;
				int len = n_list.size();
				for (i = 0; i < len; i++) {
					str = n_list.get(i).getValue_multilang(context);
					// Every other path must hold whole numbers; a decimal string throws and the
					// method returns null.
					int val = Integer.parseInt(str);

					if (max < val) {
						max = val;
					}

					if (min > val) {
						min = val;
					}

					average += val;
				}

				str = n_list.get(0).getValue_multilang(context);
				dataResult.mCurrent = str;
				// Truncating integer average, as in the pair branches.
				dataResult.mAverage = "" + (average / n_list.size());
				dataResult.mMax = "" + max;
				dataResult.mMin = "" + min;
			}
		} catch (Exception e) {
			dataResult = null;
		}

		return dataResult;
	}

	/**
	 * Gives two slots for the chart series; single-value items leave the second slot null, which
	 * TextUtils.isEmpty treats as empty. A pair value that splits into fewer than two parts makes
	 * the callers' val[1] throw, and their catch blocks then return null.
	 */
	private String[] preProValue(String value, String path, Context context) {
		String[] ret = new String[2];
		if (path.equals("visionSemang") || path.equals("visonSeruo") || path.equals("xinliZibi") || path.equals("xinliYiyu")) {
			// Yes/no items become "1" when the value equals the localized normal text and "0" for
			// anything else.
			if (value.equals(context.getString(R.string.cc_data_normal))) {
				ret[0] = "1";
			} else {
				ret[0] = "0";
			}
		} else if (path.equals("bloodPressure")) {
			ret = value.split("/");
		} else if (path.equals("listen")) {
			ret = value.split("~");
		} else {
			ret[0] = value;
		}
		return ret;
	}

}
