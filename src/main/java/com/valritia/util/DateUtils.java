/*
 * Date and time helpers that parse and format strings in the yyyy-MM-dd and yyyy-MM-dd HH:mm:ss
 * patterns, turn millisecond values into display text, and build today, same-year or full-date
 * labels relative to a reference moment. Most methods make a new SimpleDateFormat per call; the
 * two public shared formats and the pattern-keyed cache behind getCachedFormat reuse instances
 * across calls. Failed parses fall back per method: the input string, an empty string, the current
 * date, zero, or a year of 1970.
 */
package com.valritia.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * Raw map from pattern string to DateFormat, filled lazily by getCachedFormat and never
	 * emptied, so each distinct pattern keeps one instance.
	 */
	private static final Map dateFormatCache = new HashMap();
	/**
	 * Shared parser for full date-time strings used by formatDateTime, formatChineseDate and both
	 * parseDateTime methods; it is public and not final, so reassigning it changes all of them.
	 */
	public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared yyyy-MM-dd format used by formatYmd and parseDateParts.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 获取当前时间，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		// Passing null makes formatNow fall back to the full date-time pattern, which goes through
		// the cache.
		return formatNow(null);
	}

	/**
	 * 指定格式化输出时间，格式为yyyy-MM-dd
	 */
	public static String formatYmd(int year, int month, int day) {
		Calendar calendar=Calendar.getInstance();
		// month is zero-based as in Calendar, so month 0 prints as 01; Calendar is lenient by
		// default, so month 0 day 32 rolls over and prints as 02-01.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * 格式化友好的时间显示， eg:07-31 11:08
	 */
	public static String formatFriendlyTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Calendar curDate = Calendar.getInstance();
		// Only the year is compared with now, so any moment in the current year, past or future,
		// drops the year.
		if (calendar.get(Calendar.YEAR)==curDate.get(Calendar.YEAR)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			String str = sdf.format(calendar.getTime());
			return str;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String str = sdf.format(calendar.getTime());
			return str;
		}
	}

	/**
	 * 将返回的时间戳转换为指定格式的日期
	 * @param format 要输出的日期格式
	 * @param datetime 要转化的时间戳
	 */
	public static String formatMillis(long datetime, String format){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(datetime);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String str = sdf.format(calendar.getTime());
		return str;
	}
	
	/**
	 * 格式化相对的时间
	 * 
	 * @param datetime
	 *            时间字符串，要求的格式为yyyy-MM-dd HH:mm:ss
	 * @param currentTime 当前标准时间的毫秒
	 */
	public static String formatRelativeTime(String datetime, long currentTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(datetime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date.getTime());
			Calendar currentDate = Calendar.getInstance();
			currentDate.setTimeInMillis(currentTime);
			// A match on year, month and day in the default time zone gives the today label; the
			// Chinese characters are not pattern letters, so they are printed as they are.
			if (calendar.get(Calendar.YEAR)==currentDate.get(Calendar.YEAR)
					&& calendar.get(Calendar.MONTH)==currentDate.get(Calendar.MONTH)
					&& calendar.get(Calendar.DAY_OF_MONTH)==currentDate.get(Calendar.DAY_OF_MONTH)) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("今天 HH:mm");
				return sdf1.format(calendar.getTime());
			} else {
				if (calendar.get(Calendar.YEAR)==currentDate.get(Calendar.YEAR)) {
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
					return sdf2.format(calendar.getTime());
				} else {
					SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					return sdf3.format(calendar.getTime());
				}
			}
		} catch (ParseException e) {
			// An unparsable string is returned unchanged rather than an empty value.
			return datetime;
		}
	}
	
	/**
	 * 将yyyy-MM-dd格式的日期字符串转换为指定格式
	 */
	public static String convertDatePattern(String str, String pattern) {
		SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2=new SimpleDateFormat(pattern);
		String dateStr = "";
		try {
			// parse reads only a leading match, so trailing text such as a time part is ignored;
			// on failure the trace is printed and the initial empty string is returned.
			dateStr=sdf2.format(sdf1.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 指定格式化日期输出.使用get cachedFormat格式缓存
	 * @param date 时间
	 * @param pattern 格式化参数 
	 */
	public static String formatDate(Date date, String pattern) {
		String dateString = null;
		if (date != null) {
			// A null date yields null rather than throwing; repeated patterns reuse one formatter
			// from the cache.
			DateFormat df = getCachedFormat(pattern);
			dateString = df.format(date);
		}
		return dateString;
	}
	
	/**
	 * 将yyyy-MM-dd格式的日期拆分为年、月、日，解析失败时年份为1970
	 */
	public static int[] parseDateParts(String datetime) {
		int[] parts;
		try {
			Date date = dateFormat.parse(datetime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date.getTime());
			// Month is zero-based here too, so a string with month 01 gives parts[1] == 0.
			parts = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
		} catch (ParseException e) {
			// On failure the result is {1970, 0, 0}: month and day stay at the int default of
			// zero.
			parts=new int[3];
			parts[0]=1970;
		}
		return parts;
	}

	/**
	 * 格式化datetime的输出格式
	 * 
	 * @param strDateTime A string in the format yyyy-MM-dd HH:mm:ss. 
	 * @param format Valid format params
	 */
	public static String formatDateTime(String strDateTime, String format) { 
		SimpleDateFormat sdf2=new SimpleDateFormat(format);
		String datetime = "";
		try {
			datetime = sdf2.format(dateTimeFormat.parse(strDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * 解析yyyy-MM-dd格式的日期字符串
	 * @param datetime 格式为：yyyy-MM-dd
	 */
	public static Date parseDate(String datetime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sdf.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
			// Bad input becomes the current moment, so callers cannot tell a failure from now.
			date = new Date();
		}
		return date;
	}
	
	/**
	 * 得到指定格式的当前时间日期，格式为空时默认为yyyy-MM-dd HH:mm:ss
	 */
	public static String formatNow(String format) {
		// Both null and empty select the full date-time pattern.
		if(TextUtils.isEmpty(format)){
			format = "yyyy-MM-dd HH:mm:ss";
		}
		return formatDate(new Date(), format);
	}

	/**
	 * 得到'yyyy年MM月dd日'日期格式
	 */
	public static String formatChineseDate(String datetime) {
		SimpleDateFormat sdf2=new SimpleDateFormat("yyyy年MM月dd日");
		String date = "";
		try {
			date = sdf2.format(dateTimeFormat.parse(datetime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * This method uses the internal HashMap dateFormatCache to cache date
	 * formats.
	 */
	public static DateFormat getCachedFormat(String pattern) {
		// A miss creates the formatter once and stores it under the pattern string; later calls
		// with the same string get that same instance.
		DateFormat dateFormat = (DateFormat) dateFormatCache.get(pattern);
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat(pattern);
			dateFormatCache.put(pattern, dateFormat);
		}
		return dateFormat;
	}

	/**
	 * 将格式：yyyy-MM-dd HH:mm:ss的日期字符串转换为毫秒
	 */
	public static long parseDateTimeMillis(String datetime) {
		long millis = 0;
		try {
			Date date = dateTimeFormat.parse(datetime);
			millis = date.getTime();
		} catch (ParseException e) {
			// millis stays 0, the epoch, on failure, so zero doubles as the error value.
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * 输入yyyy-MM-dd HH:mm:ss
	 */
	public static long parseDateTimeSeconds(String datetime) {
		long second = 0;
		try {
			Date date = dateTimeFormat.parse(datetime);
			// Integer division drops the milliseconds; the empty catch returns 0 without printing
			// anything, unlike parseDateTimeMillis.
			second = date.getTime()/1000;
		} catch (ParseException e) {
		}
		return second;
	}
	
	/**
	 * 解析yyyy-MM-dd格式的日期字符串获到毫秒
	 */
	public static long parseDateMillis(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millis = 0;
		try {
			Date date = sdf.parse(datetime);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * 将日期转化为自带得格式
	 * 
	 * @param datetime 格式为: yyyy-MM-dd HH:mm:ss
	 */
	public static String toFriendlyTime(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(datetime);
			long tt = 0;
			tt = date.getTime();
			// On success the input is replaced by the formatFriendlyTime label; on failure the
			// original string is returned unchanged.
			datetime = formatFriendlyTime(tt);
		} catch (ParseException e) {
		}
		return datetime;
	}

	
	/**
	 * 格式化相对的时间
	 * 
	 * @param datetime
	 *            时间字符串，要求的格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String formatRelativeToNow(String datetime) {
		// The device's current time serves as the reference moment.
		return formatRelativeTime(datetime,Calendar.getInstance().getTimeInMillis());
	}
	
}
