/*
 * Builds and shows manual-entry dialogs for body measurements, with one static method per measure.
 * Each method turns any current value into a starting pick and builds a title from a string
 * resource, the unit from DataItem.getUnit and an optional suffix. It then shows a
 * NumberInputDialog or a RangeSeekDialog whose onOk override writes the chosen value through
 * BodyCheckStore, under a fixed key with the extra tag "type:hand;". The undated store call is
 * used when date is null and the dated overload otherwise. callback.onOK_CB() runs only after that
 * write, so callers see the stored record when they refresh.
 */
package comm.cchong.DataRecorder;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.item.DataItem;

import java.util.Calendar;

public class DataEntryDialogs
{
	/**
	 * currentValue must be non-null, because replace runs before any empty check. For example,
	 * "120 / 80 mmHg" loses its spaces and "mmHg" to become "120/80", which splits into two parts
	 * and starts the picker at 120 over 80. Any other shape keeps the defaults of 115 over 75.
	 */
	public static void addBloodPressureDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{
		int systolicNum = 115;
		int diastolicNum = 75;

		String separator = "/";
		String unit = "mmHg";
		currentValue = currentValue.replace(" ", "");
		currentValue = currentValue.replace(unit, "");
		// The localized unit is stripped as well, so stored text carrying either unit spelling
		// parses the same way.
		currentValue = currentValue.replace(DataItem.getUnit(context, "bloodPressure"), "");
		if (!TextUtils.isEmpty(currentValue))
		{
			String[] bloodPressrue = currentValue.split(separator);
			if (bloodPressrue.length == 2)
			{
				// Each part is parsed as a float and then truncated, so "120.9" starts at 120. A
				// part that is not a number throws NumberFormatException.
				systolicNum = (int) Float.parseFloat(bloodPressrue[0]);
				diastolicNum = (int) Float.parseFloat(bloodPressrue[1]);
			}
		}

		String title = context.getString(R.string.cc_data_bloodpress) + "(" + DataItem.getUnit(context, "bloodPressure") + ")";
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		// The range spans 30 to 250 and is passed diastolic first, then systolic, matching onOk,
		// which reads min as diastolic and max as systolic.
		RangeSeekDialog rangeSeaker = new RangeSeekDialog(context, 30, 250, diastolicNum,
				systolicNum, title) {
			@Override
			public void onOk(float min, float max) {
				super.onOk(min, max);
				int systolicNum = (int)max;
				int diastolicNum = (int)min;
				// The value is stored as "systolic/diastolic". For example, max 120.7 and min 80.2
				// become "120/80", the same shape the parsing above reads back.
				String currentNumber = systolicNum + "/" + diastolicNum;
				if (date == null)
				{
					BodyCheckStore.writeDataWithExtra(context, "bloodPressure", currentNumber, "type:hand;");
				}
				else
				{
					BodyCheckStore.writeDataWithExtra(context, "bloodPressure", currentNumber, "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};
		rangeSeaker.show();
	}

	/**
	 * The picker starts at 16 unless currentValue is given. Spaces, "bpm" and the localized unit
	 * are removed from it, so "18 bpm" starts the picker at "18".
	 */
	public static void addBreathRateDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{
		String currentBreathRate = "16";

		if (!TextUtils.isEmpty(currentValue))
		{
			String unit = "bpm";
			currentValue = currentValue.replace(" ", "");

			currentValue = currentValue.replace(unit, "");
			currentValue = currentValue.replace(DataItem.getUnit(context, "breathRate"), "");
			currentBreathRate = currentValue;
		}

		String title = context.getString(R.string.cc_data_breathrate) + "(" + DataItem.getUnit(context, "breathRate") + ")";
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}
		// The template "99" gives two digit wheels, each running 0 to 9, so any rate from 00 to 99
		// can be picked.
		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "99", "00", currentBreathRate, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				// The dialog hands back a decimal string such as "18.0", so parsing and truncating
				// it stores "18".
				int currentNumber_int = (int) Float.parseFloat(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "breathRate", currentNumber_int + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "breathRate", currentNumber_int + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};
		numberInputDlg.show();
	}

	/**
	 * This dialog takes no current value. It always starts at 5.0 and allows 0.0 to 39.9 with one
	 * decimal, and it stores the number exactly as the dialog returns it, for example "5.6".
	 */
	public static void addGlucoseDlg(final Context context, String subTitle, final Calendar date, final OkCallback callback)
	{

		// The unit in the title is the fixed text "mmol/L", not the value from DataItem.getUnit.
		String title = context.getString(R.string.cc_data_glucose) + "(" + "mmol/L" + ")";
		if (!TextUtils.isEmpty(subTitle)) {
			title += " - "+ subTitle;
		}
		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "39.9", "00.0", "05.0", title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "glucose", number, "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "glucose", number, "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * The picker starts at 75, or at currentValue with spaces, "bpm" and the localized unit
	 * removed. The template "299" over "000" gives three wheels: the first runs 0 to 2 and the
	 * others 0 to 9.
	 */
	public static void addHeartRateDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentHeartRate = "75";

		if (!TextUtils.isEmpty(currentValue) && currentValue.contains(""))
		{
			String unit = "bpm";
			currentValue = currentValue.replace(" ", "");
			currentValue = currentValue.replace(unit, "");
			currentValue = currentValue.replace(DataItem.getUnit(context, "heartRate"), "");

			currentHeartRate = currentValue;
		}

		String title = context.getString(R.string.cc_data_heartrate) + "(" + DataItem.getUnit(context, "heartRate") + ")";
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "299", "000", currentHeartRate, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				// A returned value such as "72.0" is truncated to the integer 72 before it is
				// stored.
				int currentNumber_int = (int) Float.parseFloat(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "heartRate", currentNumber_int + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "heartRate", currentNumber_int + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * currentValue must be non-null. "Hz" and the localized unit are removed, so "250~8000Hz"
	 * splits at "~" and starts the range at 250 and 8000. Float.parseFloat trims surrounding
	 * whitespace, so "250 ~ 8000" parses too. Anything that does not split into exactly two parts
	 * keeps 20 to 20000.
	 */
	public static void addListenDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{
		int minNum = 20;
		int maxNum = 20000;
		String separator = "~";
		String unit = "Hz";
		currentValue = currentValue.replace(unit, "");
		currentValue = currentValue.replace(DataItem.getUnit(context, "listen"), "");
		if (!TextUtils.isEmpty(currentValue))
		{
			String[] listenRange = currentValue.split(separator);
			if (listenRange.length == 2)
			{
				minNum = (int) Float.parseFloat(listenRange[0]);
				maxNum = (int) Float.parseFloat(listenRange[1]);
			}
		}

		String title = context.getString(R.string.cc_data_listen) + "(" + DataItem.getUnit(context, "listen") + ")";
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		// The picker limits and the defaults are both 20 to 20000, so with no current value the
		// full range is preselected.
		RangeSeekDialog rangeSeaker = new RangeSeekDialog(context, 20, 20000, minNum, maxNum, title) {
			@Override
			public void onOk(float min, float max) {
				super.onOk(min, max);
				int lowNum = (int)min;
				int highNum = (int)max;
				// The value is stored as "low~high", the shape the split above expects.
				String currentNumber = lowNum + "~" + highNum;
				if (date == null)
				{
					BodyCheckStore.writeDataWithExtra(context, "listen", currentNumber, "type:hand;");
				}
				else
				{
					BodyCheckStore.writeDataWithExtra(context, "listen", currentNumber, "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};
		rangeSeaker.show();
	}

	/**
	 * The picker starts at 2000, or at currentValue with only spaces removed. Four wheels allow
	 * 0000 to 9999, and the value is stored as a truncated integer.
	 */
	public static void addLungsBreathDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentLungsBreath = "2000";

		if (!TextUtils.isEmpty(currentValue) && currentValue.contains(""))
		{
			currentValue = currentValue.replace(" ", "");
			currentLungsBreath = currentValue;
		}

		String title = context.getString(R.string.cc_data_lungsbreath);
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "9999", "0000", currentLungsBreath, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				int currentNumber_int = (int) Float.parseFloat(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "lungsBreath", currentNumber_int + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "lungsBreath", currentNumber_int + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * The picker starts at 94, or at currentValue with spaces and "%" removed, so "97 %" becomes
	 * "97".
	 */
	public static void addOxygenDlg(final Context context,String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentOxygen = "94";

		if (!TextUtils.isEmpty(currentValue) && currentValue.contains(""))
		{
			currentValue = currentValue.replace(" ", "");
			currentValue = currentValue.replace("%", "");

			currentOxygen = currentValue;
		}

		String title = context.getString(R.string.cc_data_oxygen);
		title = title + "(" + DataItem.getUnit(context, "oxygen") + ")";
		if(!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "199", "000", currentOxygen, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				int currentNumber_int = (int) Float.parseFloat(number);
				// The wheels allow values up to 199, but the stored value is capped at 100. For
				// example, picking 150 stores "100".
				if(currentNumber_int > 100){
					currentNumber_int = 100;
				}
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "oxygen", currentNumber_int + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "oxygen", currentNumber_int + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * This dialog takes no current value. Metric starts at 170.0 with a maximum of 299.9, and US
	 * units start at 67.0 with a maximum of 199.9. Either way the minimum is 000.0.
	 */
	public static void addStatureDlg(final Context context,String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentStature = "170.0";
		String currentMaxStature = "299.9";

		boolean isUs = BloodApp.getInstance().isUSUnit();
		if (isUs) {
			currentStature = "67.0";
			currentMaxStature = "199.9";
		}

		String title = context.getString(R.string.cc_data_height) + "(" + DataItem.getUnit(context, "stature") + ")";
		if (!TextUtils.isEmpty(subTitle)) {
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, currentMaxStature, "000.0", currentStature, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				if (date == null) {
					// Unlike glucose or waist, the unit string from DataItem.getUnit is appended
					// to the number before storing, for example "170.5" followed by that unit.
					BodyCheckStore.writeDataWithExtra(context, "stature", number + DataItem.getUnit(context, "stature"), "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "stature", number + DataItem.getUnit(context, "stature"), "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	public static void addTemperatureDlg(final Context context,String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentTemperature = "37.2";
		String currentMaxTemperature = "49.9";
		// The minimum must follow the maximum's layout digit by digit, because each wheel reads
		// its lower bound from the same position in both strings.
		String currentMinTemperature = "00.0";

		boolean isUs = BloodApp.getInstance().isUSUnit();
		if (isUs) {
			// A leading zero makes this start value line up with the five-character "199.9"
			// template.
			currentTemperature = "098.9";// F
			currentMinTemperature = "000.0";
			currentMaxTemperature = "199.9";
		}

		String title = context.getString(R.string.cc_data_temperature) + "(" + DataItem.getUnit(context, "temperature") + ")";
		if (!TextUtils.isEmpty(subTitle)) {
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, currentMaxTemperature, currentMinTemperature, currentTemperature, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "temperature", number + DataItem.getUnit(context, "temperature"), "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "temperature", number + DataItem.getUnit(context, "temperature"), "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * currentValue is clamped to 0.01 to 2.00, and a non-numeric value throws
	 * NumberFormatException. A clamped or given value shorter than four characters gets a trailing
	 * zero, so "1.2" becomes "1.20" and "0.5" becomes "0.50".
	 */
	public static void addVisonValueDlg(final Context context,String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{
		if (TextUtils.isEmpty(currentValue))
			currentValue = "1.50";
		else if (Float.parseFloat(currentValue) > 2.00)
			currentValue = "2.00";
		else if (Float.parseFloat(currentValue) < 0.01)
			currentValue = "0.01";
		if (currentValue.length() < 4)
			currentValue += "0";

		String title = context.getString(R.string.cc_data_vision_value);
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "2.99", "0.00", currentValue, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				// The wheels reach 2.99, but anything above 2.0 is stored as 2.0. The value is
				// stored as float text, so picking 1.50 stores "1.5".
				float number_float = Float.parseFloat(number);
				if(number_float > (float)2.00){
					number_float = (float)2.00;
				}
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "visionValue", number_float + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "visionValue", number_float + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}
	/**
	 * currentValue only extends the title here and does not set the starting pick. The picker
	 * starts at 080.0, or at 031.5 for US units, allows 000.0 to 199.9, and the value is stored
	 * without a unit.
	 */
	public static void addWaistDlg(final Context context,String currentValue, final Calendar date, final OkCallback callback)
	{
		String currentWaist = "080.0";
		boolean isUs = BloodApp.getInstance().isUSUnit();
		if(isUs)
		{
			currentWaist = "031.5";
		}

		String title = context.getString(R.string.cc_data_girth) + "(" + DataItem.getUnit(context, "waistCircum") + ")";
		if(!TextUtils.isEmpty(currentValue))
		{
			title += " - " + currentValue;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "199.9", "000.0", currentWaist,title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "waistCircum", number, "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "waistCircum", number, "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * currentValue only extends the title. The maximum is 299.9, or 599.9 for US units, and the
	 * unit from DataItem.getUnit is appended on store.
	 */
	public static void addWeightDlg(final Context context,String currentValue, final Calendar date, final OkCallback callback)
	{

		String currentWeight = "050.0";
		String currentMaxWeight = "299.9";

		boolean isUs = BloodApp.getInstance().isUSUnit();
		if (isUs) {
			currentWeight = "110.0";// Lb
			currentMaxWeight = "599.9";
		}

		String title = context.getString(R.string.cc_data_weight) + "(" + DataItem.getUnit(context, "weight") + ")";
		if (!TextUtils.isEmpty(currentValue)) {
			title += " - " + currentValue;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, currentMaxWeight, "000.0", currentWeight, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "weight", number + DataItem.getUnit(context, "weight"), "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "weight", number + DataItem.getUnit(context, "weight"), "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * The picker starts at 80, or at currentValue with spaces removed. The wheels allow 000 to
	 * 199, but the stored integer is capped at 100.
	 */
	public static void addXinliKangyaDlg(final Context context, String currentValue, String subTitle, final Calendar date, final OkCallback callback)
	{

		String currentKangya = "80";

		if (!TextUtils.isEmpty(currentValue) && currentValue.contains(""))
		{
			currentValue = currentValue.replace(" ", "");

			currentKangya = currentValue;
		}

		String title = context.getString(R.string.cc_data_xinli_kangya);
		if (!TextUtils.isEmpty(subTitle))
		{
			title += " - " + subTitle;
		}

		NumberInputDialog numberInputDlg = new NumberInputDialog(context, "199", "000", currentKangya, title) {
			@Override
			public void onOk(String number) {
				super.onOk(number);
				int currentNumber_int = (int) Float.parseFloat(number);
				if(currentNumber_int > 100){
					currentNumber_int = 100;
				}
				if (date == null) {
					BodyCheckStore.writeDataWithExtra(context, "xinliKangya", currentNumber_int + "", "type:hand;");
				} else {
					BodyCheckStore.writeDataWithExtra(context, "xinliKangya", currentNumber_int + "", "type:hand;", date);
				}
				callback.onOK_CB();
			}
		};

		numberInputDlg.show();
	}

	/**
	 * Called once after each OK that writes a record. Cancel writes nothing and never calls it.
	 */
	public static interface OkCallback
	{
		public void onOK_CB();
	}
}
