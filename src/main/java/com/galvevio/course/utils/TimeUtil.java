package com.galvevio.course.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parsing of the server's ISO 8601 times and the app's time and duration texts. Dates are shown
 * in the device's time zone.
 */
public class TimeUtil {

    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Parses "2020-03-01T19:00:00+08:00", "2020-03-01T11:00:00.000Z" or the same without a zone
     * (read as local time). Returns null for null, empty or unparseable text.
     */
    public static Date parseIsoDate(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        for (String pattern : ISO_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(iso);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", otherwise an ISO 8601 time; null when neither fits.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return parseIsoDate(text);
        }
    }

    /**
     * The ISO time in the pattern; "" when it cannot be parsed.
     */
    public static String formatIsoDate(String iso, String pattern) {
        Date date = parseIsoDate(iso);
        return date == null ? "" : formatDate(date, pattern);
    }

    /**
     * The date in the pattern; "" for null.
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd", e.g. for dated storage paths.
     */
    public static String formatDate(long millis) {
        return formatMillis(millis, "yyyy-MM-dd");
    }

    /**
     * The time in the pattern; a null pattern gives "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern == null ? "yyyy-MM-dd HH:mm:ss.SSS" : pattern);
    }

    public static String formatDateDash(long millis) {
        return formatMillis(millis, "yyyy-MM-dd");
    }

    public static String formatDateDot(long millis) {
        return formatMillis(millis, "yyyy.MM.dd");
    }

    public static String formatDateChinese(long millis) {
        return formatMillis(millis, "yyyy年MM月dd日");
    }

    public static String formatHourMinute(long millis) {
        return formatMillis(millis, "HH:mm");
    }

    /**
     * Player time "mm:ss" from milliseconds; minutes go past 59, e.g. 5400000 gives "90:00".
     */
    public static String formatMinutesSeconds(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Player time from milliseconds: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Time taken from seconds: "X分Y秒", or "Y秒" under a minute.
     */
    public static String formatMinutesAndSeconds(long seconds) {
        seconds = Math.max(0, seconds);
        if (seconds >= 60) {
            return seconds / 60 + "分" + seconds % 60 + "秒";
        }
        return seconds + "秒";
    }

    /**
     * Duration from seconds as "X天X小时X分钟", leaving out zero parts; "" under one minute.
     */
    public static String formatDuration(long seconds) {
        long millis = seconds * 1000;
        long days = millis / DAY;
        long hours = millis % DAY / HOUR;
        long minutes = millis % HOUR / MINUTE;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }
        return builder.toString();
    }

    /**
     * Duration from milliseconds in its two largest units: "X天Y小时", "X小时Y分钟" or "X分钟".
     */
    public static String formatDurationShort(long millis) {
        millis = Math.max(0, millis);
        long days = millis / DAY;
        long hours = millis % DAY / HOUR;
        long minutes = millis % HOUR / MINUTE;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * Whole minutes in the milliseconds; negative for a negative time.
     */
    public static long toMinutes(long millis) {
        return millis / MINUTE;
    }

    /**
     * "X分钟" of the milliseconds left.
     */
    public static String formatMinutesLeft(long millis) {
        return toMinutes(millis) + "分钟";
    }

    /**
     * Past time from epoch seconds: "刚刚", "X分钟前", "X小时前", "昨天 HH:mm", "MM-dd HH:mm" this year,
     * "yyyy-MM-dd" before.
     */
    public static String formatRelativeTime(long seconds) {
        long millis = seconds * 1000;
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isSameDay(millis)) {
            return diff / HOUR + "小时前";
        }
        if (isSameDay(millis + DAY)) {
            return "昨天 " + formatHourMinute(millis);
        }
        if (isSameYear(millis)) {
            return formatMillis(millis, "MM-dd HH:mm");
        }
        return formatMillis(millis, "yyyy-MM-dd");
    }

    /**
     * Message time from epoch seconds: "HH:mm" today, "昨天 HH:mm", "MM月dd日 HH:mm" this year,
     * "yyyy年MM月dd日 HH:mm" before.
     */
    public static String formatRelativeDate(long seconds) {
        long millis = seconds * 1000;
        if (isSameDay(millis)) {
            return formatHourMinute(millis);
        }
        if (isSameDay(millis + DAY)) {
            return "昨天 " + formatHourMinute(millis);
        }
        if (isSameYear(millis)) {
            return formatMillis(millis, "MM月dd日 HH:mm");
        }
        return formatMillis(millis, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * As formatRelativeDate(long) for an ISO time; "" when it cannot be parsed.
     */
    public static String formatRelativeDate(String iso) {
        Date date = parseIsoDate(iso);
        return date == null ? "" : formatRelativeDate(date.getTime() / 1000);
    }

    /**
     * Whether the time falls on today's date.
     */
    public static boolean isSameDay(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR);
    }

    /**
     * The last millisecond of the day of the time, in the time zone given by id, e.g. "GMT+8:00".
     */
    public static long endOfDay(long millis, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
