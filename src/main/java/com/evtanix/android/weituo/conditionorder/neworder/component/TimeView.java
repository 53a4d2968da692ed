/*
 * Lets the user pick the trigger date and time of a condition order from a picker and reports the
 * choice as a TimeData. After inflation, the trade dates from WeituoDateTimeManager become at most
 * 30 picker entries. These start at the first date still open for orders, and a default time is
 * derived from the server time and the trading period. The selection lives in the mYear to mMinute
 * fields, which the initial setup, the picker's handle callback and getData share; the label text
 * only mirrors them. Clicking the row opens the picker at the current selection and sends tracking
 * events through the event listener.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.TimeData;
import com.evtanix.android.weituo.conditionorder.neworder.component.widget.CustomDatePicker;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CbasTracker;
import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.ConditionOrderUtils;
import unnamed.DateUtil;
import unnamed.NumberParser;
import unnamed.ServerTimeProvider;
import unnamed.TimeFormatUtil;

public class TimeView extends LinearLayout implements ConditionView, View.OnClickListener {

    /**
     * Format strings used with String.format: DATE_YMD builds the full date passed to the weekday
     * lookup, DATE_YMDHHMM is the label text, and DATE_MD with a weekday appended matches one
     * picker date entry.
     */
    public static final String DATE_YMD = "%s年%s月%s日";
    public static final String DATE_YMDHHMM = "%s年%s月%s日  %s : %s";
    public static final String DATE_MD = "%s月%s日";
    public static final String DATE_MONTH = "月";
    public static final String DATE_DAY = "日";
    public static final String DEFAULT_HOUR = "09";
    public static final String DEFAULT_MINUTE = "15";
    public static final int DATE_DURING_30_DAY = 30;//最多显示30天
    /**
     * The hour column offers 9 up to but not including MAX_HOUR, minus 12; MAX_HOUR is also the
     * 15:00 cutoff after which today is skipped.
     */
    public static final int MIN_HOUR = 9;
    public static final int MAX_HOUR = 15;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 60;
    /**
     * Character count of the four-digit year plus 年 in the yyyy年M月d日 form, cut off to leave the
     * month-day part.
     */
    public static final int DROP_DATE_YEAR_LENGTH = 5;
    public static final int DROP_HOUR_TWELFTH = 12;
    public static final int HOUR_FOURTEEN = 14;
    public static final int MINUTE_FIFTEEN = 15;
    public static final int MINUTE_FORTY_FIVE = 45;
    public static final int INDEX_MAX = 3;
    public static final int INT_TEN = 10;
    public static final int INT_ELEVEN = 11;
    public static final int INT_THIRTEEN = 13;
    public static final int INT_THIRTY = 30;
    public RelativeLayout mTimeSelectRL;
    public TextView mTimeSelcetTV;
    public TextView mTimeChufaTV;
    public ImageView mTimeSelcetIV;
    public CustomDatePicker mCustomDatePicker;
    public ConditionViewEventListener mEventListener;
    /**
     * Current selection shared by setup, the picker callback and getData; month and day are
     * unpadded, while hour and minute are two digits.
     */
    public String mYear;
    public String mMonth;
    public String mDay;
    public String mHour;
    public String mMinute;
    /**
     * False when any picker column came out empty; the label then shows a tip and the picker is
     * never opened.
     */
    public boolean mCustomDatePickerIsShow;
    //今天是否为可下单的交易日
    public boolean mTodayIsTrade;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time_select:
                // The show event is sent on every click, even when the picker is not available.
                sendCbas(CBAS_TYPE_DATEPICKER_SHOW);
                if (mCustomDatePickerIsShow) {
                    mCustomDatePicker.show();
                    // setData after show scrolls the wheels to the stored selection, so reopening
                    // starts from the last confirmed or default value.
                    mCustomDatePicker.setData(getInitScrollDate());
                    changeArrowStatus(true);
                }
                break;

            default:
                break;
        }
    }

    private void initView() {
        mTimeSelectRL = (RelativeLayout) findViewById(R.id.rl_time_select);
        mTimeSelcetTV = (TextView) findViewById(R.id.tv_time_select);
        mTimeSelcetIV = (ImageView) findViewById(R.id.iv_time_select);
        mTimeChufaTV = (TextView) findViewById(R.id.tv_time_chufa);
        initDatePicker();
    }

    private void initDatePicker() {
        // Assumed true until initCustomDatePicker finds an empty column.
        mCustomDatePickerIsShow = true;
        mCustomDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.CustomDatePickerCallback() {
            @Override
            public void sendCustomDatePickerCbas(int cbasType) {
                sendCbas(cbasType);
            }

            @Override
            public void handle(String time, String hour, String minute) {
                // The picker returns the date without a year, so mYear is worked out from the
                // month.
                mMonth = getMonth(time);
                mYear = getYearOfMonth(mMonth);
                mDay = getDay(time);
                mHour = hour;
                mMinute = minute;
                String showTime = String.format(DATE_YMDHHMM, mYear, mMonth, mDay, mHour, mMinute);
                mTimeSelcetTV.setText(showTime);
            }

            @Override
            public void dialogDisMiss() {
                // Dismissal only flips the arrow; the fields keep their last confirmed values.
                changeArrowStatus(false);
            }
        });
        initCustomDatePicker();
    }

    private void initCustomDatePicker() {
        List<String> dateArray;
        List<String> hourArray = new ArrayList<>();
        List<String> minuteArray = new ArrayList<>();
        // mYear must be set before getFinalDateList, which prefixes every server date with it.
        mYear = String.valueOf(ServerTimeProvider.INSTANCE.getCurrentYear());
        dateArray = getFinalDateList(WeituoDateTimeManager.getInstance().getTradeDates());

        // Yields 09, 10, 11, 13 and 14; the minute loop below yields 00 to 59.
        for (int i = MIN_HOUR; i < MAX_HOUR; i++) {
            //12点没有时间选择
            if (i != DROP_HOUR_TWELFTH) {
                hourArray.add(formatTimeUnit(i));
            }
        }
        for (int i = MIN_MINUTE; i < MAX_MINUTE; i++) {
            minuteArray.add(formatTimeUnit(i));
        }

        // Only dateArray can really be empty here: no server list, no start date found, or today
        // being the last entry after 15:00. The click listener is then never attached.
        if (dateArray.size() == 0 || hourArray.size() == 0 || minuteArray.size() == 0) {
            mCustomDatePickerIsShow = false;
            String tips = getContext().getResources().getString(R.string.new_order_time_content);
            mTimeSelcetTV.setText(tips);
            return;
        }
        int statusID = WeituoDateTimeManager.getInstance().getCurrentPeriod();
        String initDate;
        //收盘后判断交易日时间是否已过，过了就要默认下一个交易日
        if (dateArray.size() > 1 && mTodayIsTrade && statusID == 4) {
            initDate = dateArray.get(1);
        } else {
            initDate = dateArray.get(0);
        }
        mMonth = getMonth(initDate);
        mYear = getYearOfMonth(mMonth);
        mDay = getDay(initDate);
        // getHourAndMinute reads mTodayIsTrade, which getFinalDateList set above.
        getHourAndMinute();
        String showTime = String.format(DATE_YMDHHMM, mYear, mMonth, mDay, mHour, mMinute);
        mTimeSelcetTV.setText(showTime);
        mTimeSelectRL.setOnClickListener(this);

        mCustomDatePicker.setArrayList(dateArray, hourArray, minuteArray);
        mCustomDatePicker.setData(getInitScrollDate());
    }

    /**
     * Picks the default trigger time from server time. It is 09:15 before 09:15, on period 4 or
     * when today is not tradeable, and 13:00 from 11:15 through the noon break. Before 14:45 it is
     * the next quarter hour, and after that the current minute.
     */
    private void getHourAndMinute() {
        long now = ServerTimeProvider.INSTANCE.getCurrentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);
        boolean isBeforeOpen = WeituoDateTimeManager.getInstance().isBeforeTodayAt(now, MIN_HOUR, MINUTE_FIFTEEN);
        boolean isBeforeClose = WeituoDateTimeManager.getInstance().isBeforeTodayAt(now, HOUR_FOURTEEN, MINUTE_FORTY_FIVE);

        boolean isNoonBreak = WeituoDateTimeManager.getInstance().isWithinTimeRange(true, INT_ELEVEN, INT_THIRTY, 0, INT_THIRTEEN, 0, 0);
        int statusID = WeituoDateTimeManager.getInstance().getCurrentPeriod();
        //节假日收盘后默认下单时间是第二天09：15
        boolean isHoliday = (statusID == 4);
        if (isBeforeOpen || isHoliday || !mTodayIsTrade) {
            mHour = DEFAULT_HOUR;
            mMinute = DEFAULT_MINUTE;

        } else {
            // For example 11:20 gives 13:00, since the next quarter would land on the 11:30 start
            // of the break.
            if (isNoonBreak || (currMinute <= INT_THIRTY && currMinute >= MINUTE_FIFTEEN && currHour == INT_ELEVEN)) {
                mHour = String.valueOf(INT_THIRTEEN);
                mMinute = "00";
            } else {
                if (isBeforeClose) {
                    if (currMinute < MINUTE_FORTY_FIVE) {
                        mHour = TimeFormatUtil.padTwoDigits(currHour);
                        // Rounds up to the next quarter hour: 10:07 gives 7/15*15+15 = 15, and
                        // 10:44 gives 45; minutes of 45 or more take the next branch, so 60 never
                        // appears.
                        mMinute = String.valueOf(((currMinute / 15) * 15) + 15);
                    } else {
                        // For example 10:50 becomes 11:00.
                        mHour = TimeFormatUtil.padTwoDigits(currHour + 1);
                        mMinute = "00";
                    }

                } else {
                    // Reached between 14:45 and 15:00, since after 15:00 mTodayIsTrade is false;
                    // the current time is kept unrounded, e.g. 14:52.
                    mHour = TimeFormatUtil.padTwoDigits(currHour);
                    mMinute = TimeFormatUtil.padTwoDigits(currMinute);
                }

            }
        }
    }

    /**
     * Turns the server trade dates, which carry month and day only, into picker entries of M月d日
     * plus weekday. The entries start at today or the next trade date and stop after 30, and the
     * method also sets mTodayIsTrade.
     */
    private List<String> getFinalDateList(List<String> serverFetchDateList) {
        if (serverFetchDateList == null) {
            return new ArrayList<>();
        }
        WeituoDateTimeManager w = WeituoDateTimeManager.getInstance();

        //到服务时的日期列表
        List<String> initDateList = serverFetchDateList;
        //newDateList是存放格式化后的能直接放在CustomerDatePicker中日期Array
        List<String> newDateList = new ArrayList<>();
        //today含有年月日的格式，是服务器返回的数据
        int index = initDateList.indexOf(w.getDateString(false, true));
        if (index == -1) {
            //说明在非交易日
            index = initDateList.indexOf(WeituoDateTimeManager.getInstance().getNextTradeDate(false));
            mTodayIsTrade = false;
        } else {
            mTodayIsTrade = true;
            //判断是否在15点前
            if (!WeituoDateTimeManager.getInstance().isWithinTimeRange(true, 0, 0, 0, MAX_HOUR, 0, 0)) {
                // Past 15:00 the list starts at the next entry; if today was the last one, index
                // equals the size and the result is empty.
                index += 1;
                mTodayIsTrade = false;
            }
        }
        //大多数情况时不可能是-1的，先做一次预防
        if (index == -1) {
            return new ArrayList<>();
        }

        int count = 0;
        for (int i = index, length = initDateList.size(); i < length; i++) {
            count++;

            String originDay = initDateList.get(i);
            // The server dates carry no year, so the current server year is put in front of them.
            // A date whose month lies before the current month belongs to the next year.
            String employDay = DateUtil.formatDate(mYear + originDay, "yyyy年M月d日");
            // Cutting the year off the formatted text leaves M月d日, and getMonth takes the part
            // before 月 to decide the year.
            String dayYear = getYearOfMonth(getMonth(employDay.substring(DROP_DATE_YEAR_LENGTH)));
            if (!dayYear.equals(mYear)) {
                employDay = DateUtil.formatDate(dayYear + originDay, "yyyy年M月d日");
            }
            newDateList.add(employDay);
            // count rises once per entry, so at most 30 dates are kept.
            if (count == DATE_DURING_30_DAY) {
                break;
            }
        }
        for (int i = 0, length = newDateList.size(); i < length; i++) {
            String originDate = newDateList.get(i);
            String int_format = "yyyy年M月d日";
            String lastDay = getDateToWeek(originDate, int_format);

            // Drops the year again and appends the weekday, so entries read M月d日 followed by the
            // weekday text.
            String showDate = originDate.substring(DROP_DATE_YEAR_LENGTH) + lastDay;
            newDateList.set(i, showDate);
        }
        return newDateList;
    }

    /**
     * 根据日期返回周几
     */
    private String getDateToWeek(String time, String type) {
        return ConditionOrderUtils.getWeekday(time, type);
    }

    private String formatTimeUnit(int unit) {
        // Pads single digits with a leading zero, e.g. 9 gives 09.
        return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
    }

    /**
     * Example: when the current month is 12, month 1 returns the next year and month 12 the
     * current year.
     */
    private String getYearOfMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeProvider.INSTANCE.getCurrentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // A month that does not parse is read as the current one, so the current year is kept.
        if (NumberParser.parseInt(month, currentMonth) < currentMonth) {
            year++;
        }
        return String.valueOf(year);
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void setData(Object obj) {

    }

    @Override
    public void setDataFormMyOrder(String data) {

    }

    @Override
    public Object getData() {
        TimeData timeData = new TimeData();

        String time = mTimeSelcetTV.getText().toString();
        if (TextUtils.isEmpty(time) || time.contains("--")) {
            return null;
        }
        timeData.setYear(mYear);
        timeData.setMonth(mMonth);
        timeData.setDay(mDay);
        timeData.setHour(mHour);
        timeData.setMinute(mMinute);
        return timeData;
    }

    @Override
    public void setChildTheme() {
        setTheme();
    }

    @Override
    public void showView() {

    }

    @Override
    public void hideSoftKeyboard() {

    }

    @Override
    public void hideView() {
        // mCustomDatePicker is created only in onFinishInflate, so calls before that find it null.
        if (mCustomDatePicker != null) {
            mCustomDatePicker.hide();
        }
    }

    @Override
    public void remove() {
        // mTimeSelectRL has no null check, so remove expects the view to be inflated.
        mTimeSelectRL.setOnClickListener(null);
        if (mCustomDatePicker != null) {
            mCustomDatePicker.remove();
        }
    }

    private void setTheme() {
        mTimeSelectRL.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.condition_new_setting_edittext_bg));
        mTimeSelcetTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        // Resets to the down arrow each time the theme is applied.
        changeArrowStatus(false);
        mTimeChufaTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mCustomDatePicker.setTheme();
    }

    /**
     * Up arrow while the picker is open, down after dismissal or a theme change.
     */
    public void changeArrowStatus(boolean makeUp) {
        if (makeUp) {
            mTimeSelcetIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
        } else {
            mTimeSelcetIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
        }
    }

    private String getMonth(String time) {
        // Returns the text before the first 月, e.g. 3 for 3月5日. It is empty when there is no 月,
        // and getYearOfMonth then reads it as the current month.
        String month = "";
        if (time.contains(DATE_MONTH)) {
            String[] temp = time.split(DATE_MONTH);
            month = temp[0];
        }
        return month;
    }

    private String getDay(String time) {
        // Takes the text between the first 月 and the next 日 after it, so a weekday suffix after 日
        // is ignored; empty if either mark is missing.
        String day = "";
        if (time.contains(DATE_MONTH)) {
            int start = time.indexOf(DATE_MONTH);
            if (start + 1 < time.length()) {
                String temp = time.substring(start + 1);
                if (temp.contains(DATE_DAY)) {
                    int end = temp.indexOf(DATE_DAY);
                    day = temp.substring(0, end);
                }
            }
        }
        return day;
    }

    /**
     * 返回的数组用于显示在CustomDatePicker中
     */
    public String[] getInitScrollDate() {
        // The full date with year is built only to look up the weekday; the returned date part
        // drops the year to match a picker entry.
        String initDate = String.format(DATE_YMD, mYear, mMonth, mDay);
        String weekDay = getDateToWeek(initDate, "yyyy年M月d日");
        initDate = String.format(DATE_MD, mMonth, mDay) + weekDay;
        // Padding keeps hour and minute in the two-digit form used by the hour and minute columns.
        return new String[]{initDate, ConditionOrderUtils.padTwoDigits(mHour), ConditionOrderUtils.padTwoDigits(mMinute)};
    }

    public static final int CBAS_TYPE_DATEPICKER_SHOW = 0;
    public static final int CBAS_TYPE_DATEPICKER_CONFIRM = 1;

    //类型：0＝日期选择触发；1＝确定日期选择
    private void sendCbas(int type) {
        // mEventListener is used without a check, so setConditionViewEventListener must be called
        // before the row is clicked or the picker reports.
        EQBasicStockInfo stockInfo = mEventListener.getStockInfo();
        String page = CbasTracker.getCurrentCbasId();
        switch (type) {
            case CBAS_TYPE_DATEPICKER_SHOW:
                // Event ids extend the current page id with .chagtime for opening and .chagtime.ok
                // for confirming; other types log the page id alone.
                String modlePage = page + ".chagtime";
                CbasTracker.logStockEventWithSwitch(1, modlePage, stockInfo, false);
                break;
            case CBAS_TYPE_DATEPICKER_CONFIRM:
                String modlePage1 = page + ".chagtime.ok";
                CbasTracker.logStockEventWithSwitch(1, modlePage1, stockInfo, false);
                break;

            default:
                CbasTracker.logStockEventWithSwitch(1, page, stockInfo, false);
                break;
        }
    }
}
