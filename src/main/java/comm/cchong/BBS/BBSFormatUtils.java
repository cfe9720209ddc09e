/*
 * Static helpers that turn forum data into display text: a partly masked user name, whole-day and
 * "time ago" distances from timestamp strings parsed in the device's default time zone, a one-day
 * freshness test, and a substring check for image file names. Parse failures are caught and
 * printed, and the method then returns its starting value.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BBSFormatUtils {
	/**
	 * Returns "" when the username is empty or shorter than three characters. Otherwise only its
	 * last two characters are shown: "abcdef" gives "*********ef", or "Tom(*ef)" when the nickname
	 * is "Tom".
	 */
	public static String getDisplayName(String username, String nickname) {
		String text = "";

		if (!TextUtils.isEmpty(username) && username.length() >= 3) {
			if (TextUtils.isEmpty(nickname)) {
				text += "";

				text += "*********";
				text += username.substring(username.length() - 2, username.length());
			} else {
				text += nickname;
				text += "(*";
				text += username.substring(username.length() - 2, username.length());
				text += ")";
			}
		}

		return text;
	}

	/**
	 * Returns -1 for an empty or unparseable date. A date from today gives 0 because the division
	 * truncates.
	 */
	public static int getDistDays(String time) {
		int days = -1;

		try {
			if (!TextUtils.isEmpty(time)) {
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date();
				Date date = sdfDate.parse(time);
				long len = now.getTime() - date.getTime();
				days = (int) (len / (1000 * 3600 * 24));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	public static String getDistTime(Context context, String time) {
		String text = "";
		try {
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			Date date = sdfDate.parse(time);
			long len = now.getTime() - date.getTime();
			// Each unit is the remainder left after the larger units, so 90,061,000 ms gives 1
			// day, 1 hour, 1 minute and 1 second.
			long day = len / (1000 * 3600 * 24);
			long hour = len / (1000 * 3600) - 24 * day;
			long min = len / (1000 * 60) - 24 * day * 60 - 60 * hour;
			long sec = len / 1000 - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;
			// Only the largest non-zero unit is shown, so the example above reads as one day. A
			// future or equal time leaves every unit at or below zero and returns "".
			if (day > 0)
				text += day + " " + context.getString(R.string.bbs_date_days_ago);
			else if (hour > 0)
				text += hour + " " + context.getString(R.string.bbs_date_hours_ago);
			else if (min > 0)
				text += min + " " + context.getString(R.string.bbs_date_minutes_ago);
			else if (sec > 0)
				text += sec + " " + context.getString(R.string.bbs_date_seconds_ago);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	public static boolean isNewsNew(String time) {
		boolean result = false;
		try {
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			Date date = sdfDate.parse(time);
			long len = now.getTime() - date.getTime();
			long day = len / (1000 * 3600 * 24);

			// Times in the future give a zero or negative day count, so they also count as new.
			if (day < 1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches the extension anywhere in the string, and only in all-lower or all-upper case, so
	 * "photo.Jpg" does not match.
	 */
	public static boolean isStringImageFileName(String text) {
		return !TextUtils.isEmpty(text)
				&& (text.contains("jpg") || text.contains("JPG") || text.contains("PNG") || text.contains("png") || text.contains("GIF") || text.contains("gif")
						|| text.contains("BMP") || text.contains("bmp"));
	}

}
