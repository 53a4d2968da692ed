/*
 * Holds one calendar day as year, 0-based month and day, with flags for trading data and weekends.
 * Blank grid cells carry a false valid flag; they never compare equal and format to null.
 * toCalendar builds a Calendar at midnight of the date, and format and comparisons go through it.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历中的一天：年、月（从0开始，同Calendar.MONTH）、日。
 * 无参构造的是月历前面的空白格，不是有效日期。
 */
public class CalendarDate {

    public int year;
    public int month;
    public int day;
    /**该日有数据（是交易日）*/
    public boolean hasData;
    /**周六或周日*/
    public boolean weekend;

    /**
     * Final and set only by the constructors, so a cell cannot change between blank and real.
     */
    private final boolean valid;

    /**月历中的空白格*/
    public CalendarDate() {
        // Year, month and day stay 0 for a blank cell.
        valid = false;
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        valid = true;
    }

    public CalendarDate(Calendar calendar) {
        // Calendar.MONTH is 0-based, matching the month field.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDate(long timeMillis) {
        this(calendarOf(timeMillis));
    }

    private static Calendar calendarOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**是否为有效日期（不是空白格）*/
    public boolean isValid() {
        return valid;
    }

    public void markWeekend() {
        // A weekend is never marked as having data.
        weekend = true;
        hasData = false;
    }

    /**该日零点的Calendar*/
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields so the result is midnight; without it the current time of
        // day would stay and break before/after comparisons.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /**按pattern格式化，空白格返回null*/
    public String format(String pattern) {
        if (!valid) {
            return null;
        }
        // A new formatter is created on each call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(toCalendar().getTime());
    }

    public boolean isSameDate(CalendarDate other) {
        // Blank cells are never equal to anything, not even to themselves.
        return other != null && valid && other.valid && year == other.year && month == other.month
                && day == other.day;
    }

    public boolean isSameDay(CalendarDate other) {
        // Same result as isSameDate.
        return isSameDate(other);
    }
}
