/*
 * Formats the current time and parses or offsets time strings, creating a fresh SimpleDateFormat
 * per call through defaultFormat.
 */
package com.android.jalvirex.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，默认格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new instance each call because SimpleDateFormat keeps mutable state and is not meant to be
     * shared across threads; the fixed locale keeps digits and symbols stable.
     */
    private static SimpleDateFormat defaultFormat() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA);
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString() {
        return defaultFormat().format(new Date());
    }

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * @return 解析失败时为 null
     */
    public static Date string2Date(String time) {
        try {
            // parse reads from the start of the text and ignores trailing characters after a full
            // match.
            return defaultFormat().parse(time);
        } catch (ParseException e) {
            Log.w("TimeUtils parse " + time);
            return null;
        }
    }

    /**
     * @return time 加上 timeSpan 个 unit 毫秒后的时间；time 无法解析时为 null
     */
    public static Date getDate(String time, long timeSpan, int unit) {
        Date date = string2Date(time);
        // unit is the length of one step in milliseconds: timeSpan 2 with unit 3600000 adds two
        // hours, and a negative span moves back.
        return date == null ? null : new Date(date.getTime() + timeSpan * unit);
    }
}
