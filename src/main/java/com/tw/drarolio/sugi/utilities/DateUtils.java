/*
 * Converts between epoch milliseconds, Date objects and display strings, shifts a parsed date's
 * year by 1911 for the 民國年 conversion, and moves a time to the start or end of its day. Each
 * pattern has one static SimpleDateFormat that every caller shares. Parsing and day boundaries use
 * the device's default time zone and locale.
 */
package com.tw.drarolio.sugi.utilities;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	private final static SimpleDateFormat sDateTimeFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm");
	private final static SimpleDateFormat sDateTimeFormatMMddYYYY = new SimpleDateFormat(
			"MM/dd/yyyy");
	private final static SimpleDateFormat sTimeFormat = new SimpleDateFormat(
			"HH:mm:ss");
	private final static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	private final static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat(
			"MM/dd");
	private final static SimpleDateFormat sSimpleDateFormatYYYYMM = new SimpleDateFormat(
			"yyyy/MM");

	/**
	 * Returns 0 for a null or empty string and for a string that does not match MM/dd/yyyy, so 0
	 * cannot be told apart from a failed parse.
	 */
	public static long getFormattedMMddYYYYUnixTime(String dateString) {
		long unixTime = 0L;
		if (!TextUtils.isEmpty(dateString)) {
			try {
				unixTime = sDateTimeFormatMMddYYYY.parse(dateString).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return unixTime;
	}

	public static String getFormattedDateTime(Date date) {
		return (date == null) ? "" : sDateTimeFormat.format(date);
	}

	public static String getFormattedTime(long unixTime) {
		return sTimeFormat.format(new Date(unixTime));
	}

	public static String getFormattedTime(Date date) {
		return sTimeFormat.format(date);
	}

	public static String getFormattedDateTime(long unixTime) {
		return sDateTimeFormat.format(new Date(unixTime));
	}

	/**
	 * DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is passed
	 * without wrapping it in a Date.
	 */
	public static String getFormattedDate(long date) {
		return sDateFormat.format(date);
	}

	public static String getFormattedSimpleDate(long date) {
		return sSimpleDateFormat.format(date);
	}

	public static String getFormattedSimpleDateFormatYYYYMM(long date) {
		return sSimpleDateFormatYYYYMM.format(date);
	}

	/**
	 * The caller supplies the parse pattern. A null input or any parse error returns 0.
	 */
	public static long convertTWDate(String AD, String format) {

		long time = 0;

		if (AD != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			Calendar cal = Calendar.getInstance();
			try {
				// 設定轉換後民國年日期為原轉換日期
				cal.setTime(dateFormat.parse(AD));

				// Years above 1492 are treated as Gregorian and moved back: 2020 becomes 109.
				// Smaller years are treated as 民國年 and moved forward: 109 becomes 2020.
				// Calendar.add keeps the date valid, so 2020/02/29 becomes 109/02/28.
				if (cal.get(Calendar.YEAR) > 1492) {
					cal.add(Calendar.YEAR, -1911);
				} else {
					cal.add(Calendar.YEAR, 1911);
				}
				time = cal.getTimeInMillis();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * Same value as System.currentTimeMillis().
	 */
	public static long get_unixtime() {
		Date curDate = new Date(System.currentTimeMillis());
		return curDate.getTime();
	}

	/**
	 * Returns 00:00:00.000 of the same local day.
	 */
	public static long convertstarttime(long t_starttime) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(t_starttime);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);
		return ca.getTimeInMillis();

	}

	/**
	 * Returns 23:59:59.000 of the same local day. Milliseconds are set to 0, so a time such as
	 * 23:59:59.500 falls after the returned value.
	 */
	public static long convertendtime(long t_endtime) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(t_endtime);
		ca.set(Calendar.HOUR_OF_DAY, 23);
		ca.set(Calendar.MINUTE, 59);
		ca.set(Calendar.SECOND, 59);
		ca.set(Calendar.MILLISECOND, 0);
		return ca.getTimeInMillis();

	}
	/**
	 * Changes the Calendar passed in as well as returning its new time. The end-of-day overload
	 * below does the same.
	 */
	public static long convertstarttime(Calendar t_starttime) {
		t_starttime.set(Calendar.HOUR_OF_DAY, 0);
		t_starttime.set(Calendar.MINUTE, 0);
		t_starttime.set(Calendar.SECOND, 0);
		t_starttime.set(Calendar.MILLISECOND, 0);
		return t_starttime.getTimeInMillis();

	}

	public static long convertendtime(Calendar t_endtime) {
		t_endtime.set(Calendar.HOUR_OF_DAY, 23);
		t_endtime.set(Calendar.MINUTE, 59);
		t_endtime.set(Calendar.SECOND, 59);
		t_endtime.set(Calendar.MILLISECOND, 0);
		return t_endtime.getTimeInMillis();

	}
}
