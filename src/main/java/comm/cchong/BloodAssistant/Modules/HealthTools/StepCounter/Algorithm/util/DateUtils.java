/*
 * Converts between Calendar objects and zero-padded year-month-day text, counts whole days between
 * two dates, and checks the clock against today or a 21:00 cutoff. Text is parsed in
 * getCalendarFromYMD. getCalendarStrYMD and getServerStrYMD both format with the same pattern.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
	private static final int MILLIS_OF_DAY = 60 * 60 * 24 * 1000;

	/**
	 * True from hour 21 until midnight, using the device's default time zone.
	 */
	public static boolean atNine(){
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if(hour >= 21){
			return true;
		}
		return false;
	}
	
	public static String convertCalendarYMD2MD(String date) {
		Calendar calendar = getCalendarFromYMD(date);
		if (calendar != null) {
			return getCalendarStrMD(calendar);
		}
		return "";
	}

	/**
	 * find() takes the first digits-dash-digits-dash-digits run anywhere in the text, and the time
	 * of day stays at the current time. Example: "12-3-4" gives year 12, month index 2, day 4.
	 * Returns null when nothing matches.
	 */
	public static Calendar getCalendarFromYMD(String ymd) {
		Pattern p = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
		Matcher m = p.matcher(ymd);
		if (m.find()) {
			Calendar todayCalendar = Calendar.getInstance();
			int year = Integer.parseInt(m.group(1));
			int month = Integer.parseInt(m.group(2)) - 1;// Calendar中month是0~11
			int dayOfMonth = Integer.parseInt(m.group(3));
			todayCalendar.set(Calendar.YEAR, year);
			todayCalendar.set(Calendar.MONTH, month);
			todayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			return todayCalendar;
		}
		return null;
	}

	public static String getCalendarStrMD(Calendar calendar){
		return getCalendarStrYMD(calendar);
	}

	public static String getCalendarStrYMD(Calendar mCalendar) {
		return String.format(Locale.getDefault(), "%d-%02d-%02d",
				mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1,
				mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public static int getDayInterval(String startDate, String endDate) {
		Calendar start = getCalendarFromYMD(startDate);
		Calendar end = getCalendarFromYMD(endDate);
		return getDayInterval(start, end);
	}

	/**
	 * Each time is divided into whole days since the epoch in UTC before subtracting. Example:
	 * 3×86,400,000+5 ms and 5×86,400,000 ms give 5−3 = 2.
	 */
	public static int getDayInterval(Calendar start, Calendar end) {
		return (int) (end.getTimeInMillis() / MILLIS_OF_DAY - start
				.getTimeInMillis() / MILLIS_OF_DAY);
	}

	public static String getServerStrYMD(Calendar calendar) {
		return String.format(Locale.getDefault(), "%d-%02d-%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Only the zero-padded form can match, so input with a month written as "3" instead of "03" is
	 * never today.
	 */
	public static boolean isTodayYMD(String dateYMD) {
		Calendar calendar = Calendar.getInstance();
		String today = getCalendarStrYMD(calendar);
		if (today.equals(dateYMD)) {
			return true;
		}
		return false;
	}

}
