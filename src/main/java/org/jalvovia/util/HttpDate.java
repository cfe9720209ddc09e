package org.jalvovia.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * HTTP-Datum. <br>
 * Kapselt ein {@link Calendar}-Objekt und bietet Hilfsmethoden zur Formatierung
 * bzgl. HTTP-Datumsformaten.
 */
public class HttpDate {
	private Calendar calendar;

	private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",};

	private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat",};

	/**
	 * Zweistellige Darstellung mit führender Null für Zahlen kleiner zehn.
	 */
	public final static String padTwoDigits(int n) {
		// For example 7 gives "07" and 42 stays "42"; three-digit values are not truncated.
		return (n < 10 ? "0" + Integer.toString(n) : Integer.toString(n));
	}

	/**
	 * @param m
	 *            Monat (Jan == 0, Feb == 1, ...)
	 * @return die englische Monatsabkürzung
	 */
	public static final String monthName(int m) {
		// Calendar.MONTH is zero-based, so 0 gives Jan and 11 gives Dec; any other value yields an
		// empty string rather than an exception.
		if ((0 + m) >= 0 && (0 + m) < 12)
			return MONTH_NAMES[m + 0];
		return "";
	}

	/**
	 * @param d
	 *            Wochentag (Sonntag == 1, Montag == 2, ...)
	 * @return Tag der Woche als Zeichenkette
	 */
	public static final String dayName(int d) {
		// Calendar.DAY_OF_WEEK counts Sunday as 1, hence the shift: 1 gives Sun, 7 gives Sat,
		// anything else an empty string.
		if ((d - 1) >= 0 && (d - 1) < 7)
			return DAY_NAMES[d - 1];
		return "";
	}

	/**
	 * Fügt bei Zahlen kleiner zehn eine führende Null ein.
	 * 
	 * @param aNumber
	 *            Zahl, deren String-Repräsentation gewünscht ist
	 * @return String-Repräsentation von aNumber
	 */
	public static final String leadingZero(int aNumber) {
		String result = "";
		if (aNumber < 10)
			result += "0";
		result += Integer.toString(aNumber);
		return result;
	}

	/**
	 * @return <code>HttpDate</code> mit aktuellem Datum, Zeitzone ist relativ
	 *         zum aktuellen Rechnersystem
	 */
	public static final HttpDate now() {
		return new HttpDate(Calendar.getInstance());
	}

	/**
	 * @return <code>HttpDate</code> mit aktuellem Datum, Zeitzone ist GMT
	 */
	public static final HttpDate nowGmt() {
		return new HttpDate(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
	}

	/**
	 * @return Kalender zum Formatieren
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	public HttpDate(Calendar cal) {
		// The calendar is kept by reference, so later changes to cal show up in every formatted
		// value.
		this.calendar = cal;
	}

	/**
	 * @return aktuelle Stunde (24 Stunden Format)
	 */
	public int getHour() {
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @return aktuelle Minute
	 */
	public int getMinute() {
		return getCalendar().get(Calendar.MINUTE);
	}

	/**
	 * @return aktuelle Sekunde
	 */
	public int getSecond() {
		return getCalendar().get(Calendar.SECOND);
	}

	/**
	 * Erzeugt einen Datumswert im RFC-1123-Format, z.B.: <br>
	 * <tt>Sat, 18 Mar 2000 20:00:54 GMT</tt>
	 */
	public String toRfc1123String() {
		Calendar calendar = getCalendar();
		String result = "";
		// The suffix is always " GMT", so the fields are only GMT when the calendar's zone is, as
		// with nowGmt().
		result += dayName(calendar.get(Calendar.DAY_OF_WEEK));
		result += ", ";
		result += leadingZero(calendar.get(Calendar.DAY_OF_MONTH));
		result += " ";
		result += monthName(calendar.get(Calendar.MONTH));
		result += " ";
		result += Integer.toString(calendar.get(Calendar.YEAR));
		result += " ";
		result += leadingZero(calendar.get(Calendar.HOUR_OF_DAY));
		result += ":";
		result += leadingZero(calendar.get(Calendar.MINUTE));
		result += ":";
		result += leadingZero(calendar.get(Calendar.SECOND));
		result += " GMT";
		return result;
	}

	/**
	 * Erzeugt die Uhrzeit in der Form HH:MM. Bei geraden Sekunden trennt ein
	 * Doppelpunkt Stunden und Minuten, bei ungeraden ein Leerzeichen.
	 */
	public String toClockString() {
		Calendar cal = getCalendar();
		String result = "";
		result += padTwoDigits(cal.get(Calendar.HOUR_OF_DAY));
		// At 14:07:32 this gives "14:07", at 14:07:33 "14 07".
		if (cal.get(Calendar.SECOND) % 2 == 0)
			result += ":";
		else
			result += " ";
		result += padTwoDigits(cal.get(Calendar.MINUTE));
		return result;
	}
}
