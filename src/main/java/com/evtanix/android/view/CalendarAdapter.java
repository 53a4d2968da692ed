/*
 * Builds the 42-cell month grid of a calendar GridView and renders each cell with its solar day,
 * lunar text and highlights. A caller first sets the dates with setCalendarDate (init, today and
 * kequ) and optionally setZhanDate and setCalendarType, then calls a setCalendarShowDate overload,
 * which runs getCalendar and getweek to fill mGridViewDayStr and the three flag indexes. getView
 * reads only that precomputed state, so the show call must come again after any date setter
 * changes. Each cell string has the form "day.lunarText", with ZHANTAG appended as a third
 * dot-separated part when the date is in the zhanYong range; getView splits it back on dots.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Months in every year/month field here are 1-based (1 to 12), unlike java.util.Calendar's 0-based
 * MONTH.
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Appended as the last dot-separated part of a cell string; getView compares the split
     * string's last element against it to draw the occupied style.
     */
    public String ZHANTAG = "占";
    public int daysOfMonth = 0;// 某月的天数
    public int startday = 0; // 某月一号是星期几
    public int lastDaysOfMonth = 0; // 上一个月的总天数

    public int currentYear;
    public int currentMonth;

    /**
     * 42 cells give six rows of seven columns, with column 0 as Sunday, which is enough for any
     * month's start offset and length.
     */
    public String[] mGridViewDayStr = new String[42]; // 根据每个月，将每个月的所有天数组成一个集合
    public LunarCalendar mLunarCalendar = null;
    /**
     * Each flag holds the grid index of its date in the shown grid, or -1 when that date is not on
     * it; getweek resets all three before refilling.
     */
    public int currentFlag = -1; // 用于标记当前日期
    public int todayFlag = -1;
    public int kequFlag = -1;
    public Context mContext = null;

    public int mTextDarkColor;
    public int mTextLightColor;

    public int mTodayShowYear;
    public int mTodayShowMonth;
    public int mTodayShowDay;

    public int mInitShowYear;
    public int mInitShowMonth;
    public int mInitShowDay;
    public Date mInitDateValue = new Date();

    public int mKeQuSHowYear;
    public int mKeQuShowMonth;
    public int mKeQuShowDay;

    /**
     * Passed through to LunarCalendar.getLunarText; values 1 and 3 turn on festival names there.
     */
    public int mCalendarType = 0;

    /**
     * Together these give a half-open range: start's date is marked, end's date is not (see
     * isZhanYongDate).
     */
    public Calendar zhanYongStartDate;
    public Calendar zhanYongEndDate;

    /**
     * 构造函数，必须带context
     */
    public CalendarAdapter(Context context) {
        this.mContext = context;
        // Resolved once here so getView does not look the two text colours up for every cell.
        mLunarCalendar = new LunarCalendar(context);
        mTextDarkColor = ThemeManager.getColor(mContext, R.color.text_dark_color);
        mTextLightColor = ThemeManager.getColor(mContext, R.color.text_light_color);
    }

    /**
     * 计算某月的日历数据
     *
     * @param year
     * @param month
     */
    private void getCalendar(int year, int month) {
        // For January, month - 1 is 0; the lenient Calendar in getDaysOfMonth turns month index -1
        // into December of the previous year.
        daysOfMonth = getDaysOfMonth(year, month); // 某月的总天数
        startday = getWeekDayOfMonth(year, month); // 某月第一天为星期几
        lastDaysOfMonth = getDaysOfMonth(year, month - 1); // 上一个月的总天数
        // The extra leading row applies only when the init and kequ dates share a month, that
        // month is the one after today's (including December to January of the next year, via
        // (month + 1) % 12), and the month fits in five rows. Example: a 30-day month starting on
        // Wednesday has startday 3, 30 + 3 = 33 <= 35, so startday becomes 10 and cells 0 to 9
        // show the previous month. The sum stays at most 42, so the grid never overflows.
        if (mInitShowYear == mKeQuSHowYear && mInitShowMonth == mKeQuShowMonth) {
            if (((mTodayShowYear == mInitShowYear
                    && (mTodayShowMonth + 1) == mInitShowMonth) || mTodayShowYear + 1 == mInitShowYear
                    && ((mTodayShowMonth + 1) % 12) == mInitShowMonth)
                    && daysOfMonth + startday <= 35) {
                startday = startday + 7;
                getweek(year, month);
            } else {
                getweek(year, month);
            }
        } else {
            getweek(year, month);
        }
    }

    /**
     * 根据传入的mInitDateValue 初始化mInitShowYear，mInitShowMonth与mInitShowDay；
     */
    private void initCalendarDate() {
        // A null date leaves the previous init fields unchanged, so the earlier highlight stays in
        // place.
        if (mInitDateValue != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mInitDateValue);
            mInitShowYear = calendar.get(Calendar.YEAR);
            mInitShowMonth = calendar.get(Calendar.MONTH) + 1;
            mInitShowDay = calendar.get(Calendar.DATE);
        }
    }

    /**
     * Fills the init, today and kequ fields from one reused Calendar. Months are stored 1-based so
     * they can be compared directly with the grid's month numbers.
     */
    private void initAllCalendarDate(Date today, Date init, Date keQu) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(init);
        mInitShowYear = calendar.get(Calendar.YEAR);
        mInitShowMonth = calendar.get(Calendar.MONTH) + 1;
        mInitShowDay = calendar.get(Calendar.DATE);
        calendar.setTime(today);
        mTodayShowYear = calendar.get(Calendar.YEAR);
        mTodayShowMonth = calendar.get(Calendar.MONTH) + 1;
        mTodayShowDay = calendar.get(Calendar.DATE);
        calendar.setTime(keQu);
        mKeQuSHowYear = calendar.get(Calendar.YEAR);
        mKeQuShowMonth = calendar.get(Calendar.MONTH) + 1;
        mKeQuShowDay = calendar.get(Calendar.DATE);
    }

    /**
     * 计算每个月的天数，将周日和周六的天数也加入集合。
     *
     * @param year
     * @param month
     */
    private void getweek(int year, int month) {
        // Clearing first means a date that is not on the newly shown month leaves its flag at -1
        // instead of pointing at a stale cell.
        currentFlag = -1;
        todayFlag = -1;
        kequFlag = -1;
        int nextMonthDay = 1;
        for (int i = 0; i < mGridViewDayStr.length; i++) {
            if (i < startday) { // 前一个月
                // Leading cells count back from the previous month's last day. Example: startday 3
                // and lastDaysOfMonth 31 give days 29, 30 and 31 in cells 0, 1 and 2.
                mGridViewDayStr[i] = (lastDaysOfMonth - startday + 1 + i) + "."
                        + mLunarCalendar.getLunarText(year, month - 1, lastDaysOfMonth - startday + 1 + i, mCalendarType);
                // Only the today highlight can land on a previous-month cell; for January the
                // check looks at December of year - 1.
                if ((month == 1 ? mTodayShowYear == year - 1 && mTodayShowMonth == 12
                        : mTodayShowYear == year && mTodayShowMonth == month - 1) && mTodayShowDay == lastDaysOfMonth
                        - startday + 1 + i) {
                    todayFlag = i;
                }
                if (isZhanYongDate(year, month - 1, lastDaysOfMonth - startday + 1 + i)) {
                    mGridViewDayStr[i] += "." + ZHANTAG;
                }
            } else if (i < daysOfMonth + startday) { // 本月
                mGridViewDayStr[i] = (i - startday + 1) + "."
                        + mLunarCalendar.getLunarText(year, month, i - startday + 1, mCalendarType);
                // The else-if chain gives the init date priority over today, and today over kequ,
                // when two of them fall on the same day.
                if (mInitShowYear == year && mInitShowMonth == month && mInitShowDay == i - startday + 1) {
                    currentFlag = i;
                } else if (mTodayShowYear == year && mTodayShowMonth == month && mTodayShowDay == i - startday + 1) {
                    todayFlag = i;
                } else if (mKeQuSHowYear == year && mKeQuShowMonth == month && mKeQuShowDay == i - startday + 1) {
                    kequFlag = i;
                }
                if (isZhanYongDate(year, month, i - startday + 1)) {
                    mGridViewDayStr[i] += "." + ZHANTAG;
                }
            } else { // 下个月
                // Trailing cells roll December over to January of the next year and number days
                // from 1 upward; only the kequ highlight is checked here.
                int nextYear = year;
                int nextMonth = month + 1;
                if (nextMonth > 12) {
                    nextMonth = 1;
                    nextYear = nextYear + 1;
                }
                mGridViewDayStr[i] = nextMonthDay + "." + mLunarCalendar.getLunarText(nextYear, nextMonth, nextMonthDay, mCalendarType);
                if (mKeQuSHowYear == nextYear && mKeQuShowMonth == nextMonth && mKeQuShowDay == nextMonthDay) {
                    kequFlag = i;
                }
                if (isZhanYongDate(nextYear, nextMonth, nextMonthDay)) {
                    mGridViewDayStr[i] += "." + ZHANTAG;
                }
                nextMonthDay++;
            }
        }
    }

    /**
     * 计算某月有多少天
     *
     * @param year
     * @param month
     *
     * @return
     */
    private int getDaysOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1); // 设置时间，月是基于0的
        // getActualMaximum accounts for leap years, for example 29 for February of a leap year.
        return cal.getActualMaximum(Calendar.DATE); // 最大天数
    }

    /**
     * 计算了某月中的第一天是星期几
     *
     * @param year
     * @param month
     *
     * @return
     */
    private int getWeekDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1); // 设置时间，月是基于0的
        // Gives 0 for Sunday up to 6 for Saturday, which is also the number of leading cells
        // before day 1.
        return cal.get(Calendar.DAY_OF_WEEK) - 1; // 从1 开始计数的，所以要-1
    }

    @Override
    public int getCount() {
        // Always 42, so the grid has the same size for every month.
        return mGridViewDayStr.length;
    }

    /**
     * 设置日历的类型，农历与公历
     */
    public void setCalendarType(int calendarType) {
        mCalendarType = calendarType;
    }

    /**
     * 设置初始值
     */
    public void setCalendarDate(Date dateValue) {
        // Only init is updated; today and kequ keep their earlier values.
        mInitDateValue = dateValue;
        initCalendarDate();
    }

    /**
     * 设置初始值
     */
    public void setCalendarDate(Date toDay, Date dateValue, Date kequDateValue) {
        mInitDateValue = dateValue;
        initAllCalendarDate(toDay, dateValue, kequDateValue);
    }

    /**
     * 设置显示时间
     *
     * @param add         正负n时月数，负为n个月以前，正为n个月之后
     * @param sysYear     系统年
     * @param sysMonth    系统月
     */
    public void setCalendarShowDate(
            int add,
            int maxCount,
            int sysYear,
            int sysMonth,
            int currentYear) {
        // Folds a month offset into a year and a 1 to 12 month; the incoming currentYear parameter
        // is overwritten before it is read. Examples with sysMonth 11: add 1 gives 12, a multiple
        // of 12, so December of sysYear; add 3 gives 14, so February of sysYear + 1. With sysMonth
        // 3: add -3 gives 0, so December of sysYear - 1; add -14 gives -11, so January of sysYear
        // - 1.
        int month = sysMonth + add; // 月
        if ((add + sysMonth) > 0) {
            if ((add + sysMonth) % 12 == 0) { // 是12的整数倍
                currentYear = sysYear + (add + sysMonth) / 12 - 1; // 年
                month = 12;
            } else {
                currentYear = sysYear + (add + sysMonth) / 12; // 年
                month = (add + sysMonth) % 12;
            }
        } else { // 是负数的情况（即之前的年月）
            currentYear = sysYear - 1 + (add + sysMonth) / 12; // 年
            month = 12 + ((add + sysMonth) % 12); // sysmonth是1-12之间的数，而add+sysMonth是负数或0（负数的整倍）
        }
        this.currentYear = currentYear;
        this.currentMonth = month;
        getCalendar(this.currentYear, this.currentMonth);
    }

    /**
     * 设置显示时间
     *
     * @param currentYear  当前显示年
     * @param currentMonth 当前显示月
     */
    public void setCalendarShowDate(
            int currentYear,
            int currentMonth,
            int add) {
        // The grid is rebuilt straight from the given year and month, with no offset arithmetic.
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        getCalendar(this.currentYear, this.currentMonth);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer; the cell text comes from
        // getDateByClickItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 得到所在位置的阳历或农历
     *
     * @param position
     *
     * @return
     */
    public String getDateByClickItem(int position) {
        // Returns the raw cell string, including the lunar part and any ZHANTAG suffix, so a
        // caller has to split it on dots itself.
        return mGridViewDayStr[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every colour, text and background below is set again on each call
        // instead of only at inflation.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.calendar_item, null);
            convertView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        textView.setTextColor(mTextLightColor);
        TextView kequTv = (TextView) convertView.findViewById(R.id.info_text);
        kequTv.setTextColor(mTextLightColor);
        // Cleared so a recycled view does not keep a previous cell's lunar text or label.
        kequTv.setText("");
        TextView occupationTv = (TextView) convertView.findViewById(R.id.occupation_text);
        String[] datestr = mGridViewDayStr[position].split("\\.");
        String gongliDay = mGridViewDayStr[position].split("\\.")[0];
        String nongliDay = null;
        if (datestr.length > 1) {
            nongliDay = mGridViewDayStr[position].split("\\.")[1];
            int weekDayIndex = position % 7;
            // Lunar text and the default cell background are shown only in the weekday columns (1
            // to 5); weekend cells show just the solar day.
            if (weekDayIndex != 0 && weekDayIndex != 6) {
                textView.setBackgroundResource(ThemeManager
                        .getDrawableRes(mContext, R.drawable.guozhai_calender_bg));
                kequTv.setText(nongliDay);
            }
        }
        // Days of the shown month get the dark colour, except in the Sunday and Saturday columns;
        // leading and trailing cells keep the light colour.
        if (position < daysOfMonth + startday && position >= startday) {
            textView.setTextColor(mTextDarkColor); // 设置日期的字体颜色,本月
            kequTv.setTextColor(mTextDarkColor); // 设置农历的字体颜色
            if (position % 7 == 0 || position % 7 == 6) { // 周六或者周日,颜色设置为浅色
                textView.setTextColor(mTextLightColor);
                kequTv.setTextColor(mTextLightColor);
            }
        }
        textView.setText(gongliDay);
        // Each highlighted cell replaces the lunar text with its label. When the cell also carries
        // ZHANTAG, its coloured rounded background gives way to the occupied style.
        if (currentFlag == position) {
            kequTv.setText("可用");
            kequTv.setTextColor(ThemeManager.getColor(mContext, R.color.new_blue));
            if (datestr != null && ZHANTAG.equals(datestr[datestr.length - 1])) {
                textView.setBackgroundResource(R.color.transparent);
                setItemOccupationVisible(convertView, occupationTv);
            } else {
                textView.setBackgroundResource(ThemeManager.getDrawableRes(mContext,
                        R.drawable.guozhai_blue_corners_bg));
                setItemOccupationGone(convertView, occupationTv);
            }
        } else if (todayFlag == position) {
            textView.setTextColor(ThemeManager.getColor(mContext, R.color.new_while));
            kequTv.setText("今日");
            kequTv.setTextColor(ThemeManager.getColor(mContext, R.color.new_yellow));
            if (datestr != null && ZHANTAG.equals(datestr[datestr.length - 1])) {
                textView.setBackgroundResource(R.color.transparent);
                setItemOccupationVisible(convertView, occupationTv);
            } else {
                textView.setBackgroundResource(ThemeManager.getDrawableRes(mContext,
                        R.drawable.guozhai_yellow_corners_bg));
                setItemOccupationGone(convertView, occupationTv);
            }
        } else if (kequFlag == position) {
            textView.setTextColor(ThemeManager.getColor(mContext, R.color.new_while));
            kequTv.setText("可取");
            kequTv.setTextColor(ThemeManager.getColor(mContext, R.color.new_red));
            if (datestr != null && ZHANTAG.equals(datestr[datestr.length - 1])) {
                textView.setBackgroundResource(R.color.transparent);
                setItemOccupationVisible(convertView, occupationTv);
            } else {
                textView.setBackgroundResource(ThemeManager.getDrawableRes(mContext,
                        R.drawable.guozhai_red_corners_bg));
                setItemOccupationGone(convertView, occupationTv);
            }
        } else {
            // Plain cells always get a transparent day background; only the occupied style differs
            // between the two branches.
            if (datestr != null && ZHANTAG.equals(datestr[datestr.length - 1])) {
                textView.setBackgroundResource(R.color.transparent);
                setItemOccupationVisible(convertView, occupationTv);
            } else {
                textView.setBackgroundResource(R.color.transparent);
                setItemOccupationGone(convertView, occupationTv);
            }
        }

        return convertView;
    }

    public int getShowYear() {
        return currentYear;
    }

    public int getShowMonth() {
        return currentMonth;
    }

    private boolean isZhanYongDate(int year, int month, int day) {
        if (zhanYongStartDate == null || zhanYongEndDate == null) {
            return false;
        }
        // The clone also keeps the start's time zone, so compareTo compares both instants on the
        // same basis.
        Calendar tmpZhanYongDate = (Calendar) zhanYongStartDate.clone();
        // The copy carries the start's time of day, so the range check compares dates only.
        tmpZhanYongDate.set(year, month - 1, day);
        // With equal times of day, the start date compares equal (so it is included) and the end
        // date compares equal (so it is excluded). Example: a start on the 5th with 3 days marks
        // the 5th, 6th and 7th; with days 0 no date is marked.
        if (zhanYongStartDate.compareTo(tmpZhanYongDate) > 0
                || zhanYongEndDate.compareTo(tmpZhanYongDate) <= 0) {
            return false;
        }
        return true;
    }

    public void setZhanDate(Date startDate, int days) {
        Calendar startcal = Calendar.getInstance();
        startcal.setTime(startDate);
        zhanYongStartDate = startcal;

        Calendar endcal = Calendar.getInstance();
        endcal.setTime(startDate);
        // Setting DAY_OF_YEAR past the year's length rolls leniently into the next year, so a
        // range can cross New Year.
        endcal.set(Calendar.DAY_OF_YEAR, endcal.get(Calendar.DAY_OF_YEAR) + days);
        zhanYongEndDate = endcal;
    }

    /**
     * @param convertView
     * @return void
     * @description 不显示占用item
     */
    private void setItemOccupationGone(@NonNull View convertView, @NonNull TextView occupationTv) {
        // Resets the whole cell background as well, undoing the occupied colour that a recycled
        // view may still carry.
        convertView.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.global_bg));
        occupationTv.setVisibility(View.GONE);
    }

    /**
     * @param convertView
     * @return void
     * @description 显示占用item
     */
    private void setItemOccupationVisible(@NonNull View convertView, @NonNull TextView occupationTv) {
        convertView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.gznhg_occupation_bg));
        occupationTv.setVisibility(View.VISIBLE);
    }

    /**
     * 公历日期换算成农历文字：农历初一显示月名，传统节日（节假日、节日日历）显示节日名，其余显示农历日
     */
    public static class LunarCalendar {
        private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
        private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

        public final Context mContext;

        /**
         * Only the Context is stored; the conversion uses ICU's ChineseCalendar and needs no
         * further setup.
         */
        public LunarCalendar(Context context) {
            mContext = context;
        }

        /**
         * @param month 公历月份，1-12，0 表示上一年的 12 月
         */
        public String getLunarText(int year, int month, int day, int calendarType) {
            // clear() zeroes the time of day and the other fields first, so only the given year,
            // month and day set the instant that is converted.
            Calendar solar = Calendar.getInstance();
            solar.clear();
            solar.set(year, month - 1, day);
            android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(solar.getTime());
            // ICU's ChineseCalendar MONTH is 0-based, so +1 gives 1 to 12 to match getFestival and
            // the MONTHS table.
            int lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
            int lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
            boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
            if (calendarType == 1 || calendarType == 3) {
                // Leap months never get a festival name, so for example day 15 of a leap eighth
                // month falls through to the normal day or month text.
                String festival = leap ? null : getFestival(lunarMonth, lunarDay, lunar);
                if (festival != null) {
                    return festival;
                }
            }
            // The first day of a lunar month shows the month name, with a leap prefix when needed,
            // instead of a day number.
            if (lunarDay == 1) {
                return (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
            }
            return getDayText(lunarDay);
        }

        private String getFestival(int lunarMonth, int lunarDay, android.icu.util.ChineseCalendar lunar) {
            if (lunarMonth == 1 && lunarDay == 1) {
                return "春节";
            } else if (lunarMonth == 1 && lunarDay == 15) {
                return "元宵";
            } else if (lunarMonth == 5 && lunarDay == 5) {
                return "端午";
            } else if (lunarMonth == 7 && lunarDay == 7) {
                return "七夕";
            } else if (lunarMonth == 8 && lunarDay == 15) {
                return "中秋";
            } else if (lunarMonth == 9 && lunarDay == 9) {
                return "重阳";
            } else if (lunarMonth == 12 && lunarDay == 8) {
                return "腊八";
            } else if (lunarMonth == 12 && lunarDay == lunar.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH)) {
                return "除夕";
            }
            return null;
        }

        private String getDayText(int lunarDay) {
            // Multiples of ten are handled first, because lunarDay % 10 - 1 would give index -1
            // for them.
            if (lunarDay == 10) {
                return "初十";
            } else if (lunarDay == 20) {
                return "二十";
            } else if (lunarDay == 30) {
                return "三十";
            }
            // The tens digit picks the prefix and the units digit the numeral. Example: 21 uses
            // DAY_PREFIX[2] with NUMBERS[0]; 15 uses DAY_PREFIX[1] with NUMBERS[4].
            return DAY_PREFIX[lunarDay / 10] + NUMBERS[lunarDay % 10 - 1];
        }
    }
}
