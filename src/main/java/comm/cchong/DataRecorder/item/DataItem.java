/*
 * Holds one recorded health measurement for a user as strings mapped to JSON keys, plus static
 * unit helpers. setAllDateInfo fills month, day, time and tick from one Calendar so they agree,
 * and the request classes read the fields back through the getters to build their URLs. The static
 * converters move weights, heights and temperatures between metric and US units according to
 * BloodApp's isUSUnit setting. Float variants round to two decimals; int variants truncate.
 */
package comm.cchong.DataRecorder.item;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.Calendar;

public class DataItem extends JSONableObject {

	@JSONDict(key = "cc_user")
	private String mUserName = "";

	@JSONDict(key = "cc_value")
	private String mValue = "";

	public String getValue() {
		return mValue;
	}
	
	/**
	 * Boolean-like literals and the two fixed status words map to the localized normal and
	 * abnormal strings. Anything else is trimmed and has every known unit suffix, literal or
	 * localized, removed anywhere in the string, so "70kg" becomes "70".
	 */
	public String getValue_multilang(Context c) {
		if("true".equals(mValue)){
			return c.getString(R.string.cc_data_normal);
		}
		if("false".equals(mValue)){
			return c.getString(R.string.cc_data_disnormal);
		}
		if("正常".equals(mValue)){
			return c.getString(R.string.cc_data_normal);
		}
		if("疑似".equals(mValue)){
			return c.getString(R.string.cc_data_disnormal);
		}
		
		// Strip unit suffixes, leaving only the number
		String value = mValue.trim();
		value = value.replace("公斤", "");
		value = value.replace(c.getString(R.string.cc_data_kg), "");
		value = value.replace("kg", "");
		value = value.replace("lb", "");
		value = value.replace("厘米", "");
		value = value.replace(c.getString(R.string.cc_data_cm), "");
		value = value.replace("cm", "");
		value = value.replace("in", "");
		value = value.replace("摄氏度", "");
		value = value.replace(c.getString(R.string.cc_data_degree), "");
		value = value.replace("℃", "");
		value = value.replace("℉", "");
		return value;
	}
	
	/**
	 * True only for values ending in the words pound or inch; the short suffixes lb and in do not
	 * count.
	 */
	public boolean isEnglishMode() {
		return mValue.endsWith("pound") || mValue.endsWith("inch");
	}
	
	public void setValue(String value) {
		mValue = value;
	}
	
	public void setValue_multilang(Context c, String value) {
		mValue = value;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	@JSONDict(key = "cc_day")
	private String mDay = "";

	public String getDay() {
		return mDay;
	}

	public void setDay(String mDay) {
		this.mDay = mDay;
	}

	@JSONDict(key = "cc_month")
	private String mMonth = "";

	public String getMonth() {
		return mMonth;
	}

	public void setMonth(String mMonth) {
		this.mMonth = mMonth;
	}

	@JSONDict(key = "cc_time")
	private String mTime = "";

	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	@JSONDict(key = "cc_tick")
	private String mTick = "";

	public String getTick() {
		return mTick;
	}

	public void setTick(String mTick) {
		this.mTick = mTick;
	}

	@JSONDict(key = "cc_extra")
	private String mExtra = "";

	public String getExtra() {
		return mExtra;
	}

	public void setExtra(String extra) {
		mExtra = extra;
	}

	/**
	 * Calendar's MONTH is zero-based and is shifted up by one, so March (2) is written as 3 before
	 * padding. Day extends month, and time extends day with hour, minute and second, all separated
	 * by dashes. Tick is the epoch milliseconds as a decimal string.
	 */
	public void setAllDateInfo(Calendar calendar) {
		String szMonth = calendar.get(Calendar.YEAR) + "-"
				+ ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
		setMonth(szMonth);
		String szDay = szMonth + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
		setDay(szDay);
		String szTime = szDay + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.HOUR_OF_DAY)) + "-"
				+ ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.MINUTE)) + "-"
				+ ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.SECOND));
		setTime(szTime);
		setTick("" + calendar.getTimeInMillis());
	}

	/**
	 * Temperature, weight, stature and waistCircum follow the US-unit setting. An unknown or null
	 * key yields an empty string.
	 */
	public static String getUnit(Context c, String dataTypeKey) {
		String unit = "";
		if ("bloodPressure".equals(dataTypeKey)) {
			unit = "mmHg";
		} else if ("heartRate".equals(dataTypeKey)) {
			unit = "bpm";
		} else if ("breathRate".equals(dataTypeKey)) {
			unit = "bpm";
		} else if ("temperature".equals(dataTypeKey)) {
			unit = BloodApp.getInstance().isUSUnit() ? "℉" : "℃";
		} else if ("weight".equals(dataTypeKey)) {
			unit = BloodApp.getInstance().isUSUnit() ? "lb" : "kg";
		} else if ("stature".equals(dataTypeKey)) {
			unit = BloodApp.getInstance().isUSUnit() ? "in" : "cm";
		} else if ("waistCircum".equals(dataTypeKey)) {
			unit = BloodApp.getInstance().isUSUnit() ? "in" : "cm";
		} else if ("oxygen".equals(dataTypeKey)) {
			unit = "%";
		} else if ("listen".equals(dataTypeKey)) {
			unit = "Hz";
		}
		return unit;
	}
	/**
	 * Upper normal temperature in the active scale: 37.4 Celsius or 99.3 Fahrenheit.
	 */
	public static float tempeture_high_value()
	{
		return BloodApp.getInstance().isUSUnit() ? 99.3f : 37.4f;
	}
	
	
	/**
	 * For* turns a stored metric value into the display unit, and From* turns user input back into
	 * metric. With metric active, both return the argument unchanged.
	 */
	public static float getWeightUnitForLocal(float value)
	{
		return BloodApp.getInstance().isUSUnit() ? kg_2_lb(value) : value;
	}
	

	public static float getWeightUnitFromLocal(float value)
	{
		return BloodApp.getInstance().isUSUnit() ? lb_2_kg(value) : value;
	}
	public static int getWeightUnitFromLocal(int value)
	{
		return BloodApp.getInstance().isUSUnit() ? lb_2_kg(value) : value;
	}

	public static int getWeightUnitForLocal(int value)
	{
		return BloodApp.getInstance().isUSUnit() ? kg_2_lb(value) : value;
	}
	
	public static float getHeightUnitForLocal(float value)
	{
		return BloodApp.getInstance().isUSUnit() ? cm_2_in(value) : value;
	}
	
	public static float getHeightUnitFromLocal(float value)
	{
		return BloodApp.getInstance().isUSUnit() ? in_2_cm(value) : value;
	}
	
	public static int getHeightUnitFromLocal(int value)
	{
		return BloodApp.getInstance().isUSUnit() ? in_2_cm(value) : value;
	}
	
	public static int getHeightUnitForLocal(int value)
	{
		return BloodApp.getInstance().isUSUnit() ? cm_2_in(value) : value;
	}
	
	/**
	 * Rounds to two decimals by scaling by 100 around Math.round: 70 kg gives 154.32357, then
	 * 15432, then 154.32 lb.
	 */
	public static float kg_2_lb(float v)
	{
		return  ((float)Math.round(v * 2.2046225f * 100)) / 100;
	}
	
	public static float lb_2_kg(float v)
	{
		return ((float)Math.round(v * 0.4535924f * 100)) / 100;
	}
	/**
	 * Int converters truncate instead of rounding: 150 lb gives 68.03886, so 68 kg, and
	 * cm_2_in(170) gives 66.
	 */
	public static int lb_2_kg(int v)
	{
		return (int) (v * 0.4535924f);
	}
	public static int kg_2_lb(int v)
	{
		return (int) (v * 2.2046225f);
	}
	public static int in_2_cm(int v)
	{
		return (int) (v * 2.54f );
	}

	public static int cm_2_in(int v)
	{
		return (int) (v * 0.3937008f );
	}
	public static float in_2_cm(float v) 
	{
		return ((float)Math.round(v * 2.54f * 100)) / 100;
	}
	public static float cm_2_in(float v) 
	{
		return ((float)Math.round(v * 0.3937008f * 100)) / 100;
	}
	
	/**
	 * c_2_f(37.4f) is 32 + 67.32 = 99.32, and f_2_c(99.32f) returns 37.4.
	 */
	public static float f_2_c(float v){
		return ((float)Math.round(((v - 32) / 1.8f) * 100)) / 100;
	}
	public static float c_2_f(float v){
		return ((float)Math.round((32 + 1.8f * v) * 100)) / 100;
	}
	
	/**
	 * Truncates: f_2_c(99) is 67 / 1.8 = 37.22, returned as 37.
	 */
	public static int f_2_c(int v){
		return (int) ((v - 32) / 1.8f);
	}
	public static int c_2_f(int v){
		return (int) (32 + 1.8f * v);
	}
	
	
}
