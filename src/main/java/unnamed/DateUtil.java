package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.push.PushMessageList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类：日期串的格式转换、解析，以及当天日期和时间间隔的计算
 */
public class DateUtil {

    public static final String FORMAT_COMMAND = "yyyyMMdd";
    public static final String FORMAT_DISPLAY = "yyyy-MM-dd";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**日期串校验结果：合法*/
    public static final int DATE_VALID = 5;
    /**日期串校验结果：为空*/
    public static final int DATE_EMPTY = 1;
    /**日期串校验结果：长度与格式不符*/
    public static final int DATE_LENGTH_ERROR = 2;
    /**日期串校验结果：无法解析*/
    public static final int DATE_PARSE_ERROR = 3;
    /**日期串校验结果：解析后与原串不一致（如20240230）*/
    public static final int DATE_VALUE_ERROR = 4;

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final long ONE_MINUTE = 60L * 1000;

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setLenient(false);
        return sdf;
    }

    /**按pattern格式化毫秒时间*/
    public static String format(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    /**按pattern格式化当前时间*/
    public static String format(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 格式化数值型时间：8位为yyyyMMdd，12位为yyyyMMddHHmm，10位为秒，13位为毫秒。
     * 结果为yyyy-MM-dd，带时间的为yyyy-MM-dd HH:mm，无法识别时返回null
     */
    public static String format(double time) {
        long value = (long) time;
        String text = String.valueOf(value);
        switch (text.length()) {
        case 8:
            return convert(text, "yyyyMMdd", FORMAT_DISPLAY);
        case 12:
            return convert(text, "yyyyMMddHHmm", "yyyy-MM-dd HH:mm");
        case 10:
            return format(value * 1000, "yyyy-MM-dd HH:mm");
        case 13:
            return format(value, "yyyy-MM-dd HH:mm");
        default:
            return null;
        }
    }

    public static String formatTime(double time) {
        return format(time);
    }

    public static String formatCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatDate(String pattern) {
        return format(pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTimestamp(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**把inPattern格式的日期串转为outPattern格式，无法解析时返回null*/
    public static String convert(String date, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            Date d = formatter(inPattern).parse(date);
            return formatter(outPattern).format(d);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(String date, String inPattern, String outPattern) {
        return convert(date, inPattern, outPattern);
    }

    public static String convertTimeFormat(String time, String inPattern, String outPattern) {
        return convert(time, inPattern, outPattern);
    }

    /**yyyyMMdd格式的日期串转为pattern格式*/
    public static String formatDate(String date, String pattern) {
        return convert(date, FORMAT_COMMAND, pattern);
    }

    /**显示格式的日期串转为请求用的yyyyMMdd*/
    public static String toCommandFormat(String date, String pattern) {
        return convert(date, pattern, FORMAT_COMMAND);
    }

    /**HHmmss格式的时间转为HH:mm:ss，不足6位时前补0*/
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        StringBuilder builder = new StringBuilder(time);
        while (builder.length() < 6) {
            builder.insert(0, '0');
        }
        String result = convert(builder.toString(), "HHmmss", "HH:mm:ss");
        return result == null ? time : result;
    }

    /**年、月（从0开始）、日按pattern格式化*/
    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return formatter(pattern).format(calendar.getTime());
    }

    /**年、月（从0开始）、日格式化为yyyyMMdd*/
    public static String formatDate(int year, int month, int day) {
        return formatDate(year, month, day, FORMAT_COMMAND);
    }

    /**解析为毫秒，无法解析时返回0*/
    public static long parseToMillis(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return formatter(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseDate(String date, String pattern) {
        return parseToMillis(date, pattern);
    }

    public static long parseTime(String date, String pattern) {
        return parseToMillis(date, pattern);
    }

    public static long toMillis(String date, String pattern) {
        return parseToMillis(date, pattern);
    }

    /**解析日期串，无法解析时返回当前时间*/
    public static long parseOrNow(String date, String pattern) {
        long time = parseToMillis(date, pattern);
        return time == 0 ? System.currentTimeMillis() : time;
    }

    /**
     * 解析日期串。type为1时为yyyyMMdd，否则为yyyy-MM-dd；无法解析时返回0
     */
    public static long parseDate(String date, int type) {
        return parseToMillis(date, type == 1 ? FORMAT_COMMAND : FORMAT_DISPLAY);
    }

    /**校验日期串是否符合pattern，合法时返回DATE_VALID*/
    public static int getDateType(String pattern, String date) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return DATE_EMPTY;
        }
        if (date.length() != pattern.length()) {
            return DATE_LENGTH_ERROR;
        }
        Date d;
        try {
            d = formatter(pattern).parse(date);
        } catch (ParseException e) {
            return DATE_PARSE_ERROR;
        }
        if (!date.equals(formatter(pattern).format(d))) {
            return DATE_VALUE_ERROR;
        }
        return DATE_VALID;
    }

    public static int checkDateFormat(String pattern, String date) {
        return getDateType(pattern, date);
    }

    /**今天，yyyyMMdd*/
    public static String getToday() {
        return format(FORMAT_COMMAND);
    }

    public static String getCurrentDate() {
        return getToday();
    }

    public static String getCurrentDateString() {
        return getToday();
    }

    public static String getTodayString() {
        return getToday();
    }

    public static String getTodayStartTime() {
        return getToday();
    }

    /**当前时间，yyyy-MM-dd HH:mm:ss*/
    public static String getCurrentTime() {
        return format(FORMAT_FULL);
    }

    /**推送消息请求的起始日期，与推送消息列表一致*/
    public static String getRequestStartTime() {
        return PushMessageList.getDate();
    }

    /**相对今天偏移days天的日期，yyyy-MM-dd*/
    public static String dateByOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatter(FORMAT_DISPLAY).format(calendar.getTime());
    }

    /**
     * days天之前的日期，yyyyMMdd；includeToday为true时把今天算作其中一天
     */
    public static String getDateBefore(int days, boolean includeToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -(includeToday ? days - 1 : days));
        return formatter(FORMAT_COMMAND).format(calendar.getTime());
    }

    /**默认查询区间：一个月前到今天，yyyyMMdd*/
    public static String[] getDefaultInterval() {
        Calendar calendar = Calendar.getInstance();
        String end = formatter(FORMAT_COMMAND).format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String start = formatter(FORMAT_COMMAND).format(calendar.getTime());
        return new String[] { start, end };
    }

    /**默认查询区间：一个月前到今天，显示格式yyyy-MM-dd*/
    public static String[] getDefaultDates() {
        String[] dates = getDefaultInterval();
        return new String[] { convert(dates[0], FORMAT_COMMAND, FORMAT_DISPLAY),
                convert(dates[1], FORMAT_COMMAND, FORMAT_DISPLAY) };
    }

    /**yyyyMMdd日期加days天后的毫秒时间*/
    public static Long addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        long time = parseToMillis(date, FORMAT_COMMAND);
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**毫秒时间与今天比较：今天之前为-1，今天为0，之后为1*/
    public static int compareToToday(long millis) {
        long start = startOfToday();
        if (millis < start) {
            return -1;
        }
        return millis < start + ONE_DAY ? 0 : 1;
    }

    /**从今天到yyyyMMdd数值日期的天数，已过去的为负数*/
    public static int daysFromNow(long date) {
        long time = parseToMillis(String.valueOf(date), FORMAT_COMMAND);
        return (int) Math.round((time - startOfToday()) / (double) ONE_DAY);
    }

    public static int getDaysUntil(long date) {
        return daysFromNow(date);
    }

    /**从yyyyMMdd数值日期的下一天到今天的工作日数，即缺少的日K线根数*/
    public static int getKlineCountSince(long date) {
        long time = parseToMillis(String.valueOf(date), FORMAT_COMMAND);
        if (time == 0) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        long today = startOfToday();
        int count = 0;
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        while (calendar.getTimeInMillis() <= today) {
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            if (week != Calendar.SATURDAY && week != Calendar.SUNDAY) {
                count++;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return count;
    }

    /**yyyy-MM-dd HH:mm:ss格式的时间距现在的分钟数，未来时间为负数，无法解析时为-1*/
    public static int getIntervalMinutes(String time) {
        long t = parseToMillis(time, FORMAT_FULL);
        if (t == 0) {
            return -1;
        }
        return (int) ((System.currentTimeMillis() - t) / ONE_MINUTE);
    }

    public static int getTimeInterval(String time) {
        return getIntervalMinutes(time);
    }

    /**今天hhmm（如930为9:30）时刻*/
    public static Date getTodayTime(int hhmm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hhmm / 100);
        calendar.set(Calendar.MINUTE, hhmm % 100);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getTodayDate(int hhmm) {
        return getTodayTime(hhmm);
    }

    /**距今天hhmm时刻的毫秒数，已过时为0*/
    public static long getDelayMillis(int hhmm) {
        long delay = getTodayTime(hhmm).getTime() - System.currentTimeMillis();
        return delay > 0 ? delay : 0;
    }
}
