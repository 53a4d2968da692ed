/*
 * Date helpers for the unusual-movement calendar, built on CalendarDate.toCalendar. They move by
 * days or months, test for weekends, compare with today, and check whether a month can be browsed.
 * Comparisons with today both go through midnight calendars, so time of day never affects them.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 异动日历用的日期计算：今天、前后一天或一月、是否周末、是否可翻到的月份
 */
public class CalendarUtils {

    /**可以翻看的月份数：当月及之前的月份*/
    public static final int MONTH_RANGE = 12;

    /**
     * 格式化时间
     * @param time 毫秒时间
     * @param offsetMillis 加到时间上的偏移
     */
    public static String format(long time, int offsetMillis, String pattern) {
        // The offset is in milliseconds and is added before formatting.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time + offsetMillis));
    }

    public static CalendarDate getToday() {
        return new CalendarDate(Calendar.getInstance());
    }

    /**当天已过的小时数*/
    public static int getElapsedTradeTime() {
        // Hour of day in 0..23 from the device clock.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static CalendarDate toDayStart(CalendarDate date) {
        // Always builds a valid date, even from a blank cell, whose fields are zeros.
        return new CalendarDate(date.year, date.month, date.day);
    }

    private static CalendarDate addDays(CalendarDate date, int days) {
        Calendar calendar = date.toCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(calendar);
    }

    private static CalendarDate addMonths(CalendarDate date, int months) {
        Calendar calendar = date.toCalendar();
        // Moving to day 1 before adding months keeps a late day such as the 31st from rolling over
        // into the month after the target; the result is always the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        return new CalendarDate(calendar);
    }

    public static CalendarDate getPreviousDay(CalendarDate date) {
        return addDays(date, -1);
    }

    /**下个月的1日*/
    public static CalendarDate getNextMonthDate(CalendarDate date) {
        return addMonths(date, 1);
    }

    /**上个月的1日*/
    public static CalendarDate getPreviousMonthDate(CalendarDate date) {
        return addMonths(date, -1);
    }

    public static boolean isWeekend(CalendarDate date) {
        int week = date.toCalendar().get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
    }

    private static int monthIndex(CalendarDate date) {
        // Counts months in one sequence, so December of one year and January of the next differ by
        // 1.
        return date.year * 12 + date.month;
    }

    /**在今天之后*/
    public static boolean isFutureDate(CalendarDate date) {
        // Both sides are at midnight, so today is neither future nor history; blank cells are
        // neither.
        return date.isValid() && date.toCalendar().after(getToday().toCalendar());
    }

    /**在今天之前*/
    public static boolean isHistoryDate(CalendarDate date) {
        return date.isValid() && date.toCalendar().before(getToday().toCalendar());
    }

    /**所在月份在当月及之前MONTH_RANGE-1个月内*/
    public static boolean isInRange(CalendarDate date) {
        int current = monthIndex(getToday());
        int index = monthIndex(date);
        // With MONTH_RANGE 12 and current index c, indices c - 11 through c pass, which is the
        // current month plus 11 earlier ones.
        return index <= current && index > current - MONTH_RANGE;
    }

    /**把日历设到该日*/
    public static void setCalendarDate(Calendar calendar, CalendarDate date) {
        // Only the date fields change; the calendar's time of day is left as it was.
        calendar.set(date.year, date.month, date.day);
    }
}
