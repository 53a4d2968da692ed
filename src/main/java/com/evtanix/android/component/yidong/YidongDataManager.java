/*
 * Keeps the selected date and per-year trade-date lists for the movement page, and relays events
 * between one YidongDataClient and several listener sets. The constructor registers the manager on
 * its client, so data and ZDF results come back through onHistoryDataReceive, onRealDataReceive
 * and onZDFDataRecived and are passed to every registered listener. A date change flows through
 * onDateChange, which stores the date, notifies state listeners, then calls requestData to either
 * subscribe to live data or fetch history. When no date is selected yet, the latest trade date is
 * found from cached trade dates or requested from the server, and the request's callback sets it.
 */
package com.evtanix.android.component.yidong;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import unnamed.CalendarDate;
import unnamed.CalendarUtils;
import unnamed.CurveTagChangeListener;
import unnamed.DataReceiveListener;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.QuoteItem;
import unnamed.ScrollChangeListener;
import unnamed.StateChangeListener;
import unnamed.ThemeChangeListener;

/**
 * 
 * @description 异动页面数据处理类
 */
public class YidongDataManager implements StateChangeListener, CurveTagChangeListener, DataReceiveListener,
    ThemeChangeListener, ScrollChangeListener {

    public static final String TAG = "YidongDataManager";
    /**
     * 交易日数据最大请求次数
     */
    public static final int FLAG_REQUEST_NET_TIMES = 100;

    public static int REFRESHDATA_TIME = 9;

    /** 存放开盘日期的SparseArray *key=年份 value = 开盘日期(String格式为：0506,1021) */
    public SparseArray<List<String>> mTradeDates;

    /**
     * State listeners, created on first registration; registeStateChangeListener skips duplicates,
     * and each listener receives onDateChange and onTagChange.
     */
    public Vector<StateChangeListener> mIStateChangeListeners;
    public CurveTagChangeListener mICurveTagChangeListener;
    // 异动画面数据请求监听器
    public Vector<DataReceiveListener> mDataReceives = new Vector<>(2);
    /**
     * Listeners for ZDF ranking data pushed by the client through onZDFDataRecived, created lazily
     * on first registration.
     */
    public Vector<ThemeChangeListener> mIZDFDataReceiveListeners;
    public YidongDataClient mClient = null;
    // 当前选择的时间
    public CalendarDate mSelectedDate;

    /** 获取最近开市日的次数，用以标记是否还需获取 */
    public int mIterateCountOfFindTradeDate = 0;

    /**
     * Static, so the cap of FLAG_REQUEST_NET_TIMES trade-date requests is shared by every instance
     * in the process; the shown code only increments it, so once it reaches 100 requestTradeDates
     * sends nothing more.
     */
    public static int mCurrentRequestTimes = 0;

    /**
     * 订阅推送数据时，是否后台请求，true表示是后台请求
     */
    public boolean mRequestInBackground = false;

    /**
     * 
     * YidongDataManager 使用注意：调用unregister方法请移除监听
     */
    public YidongDataManager(boolean requestInBackground) {
        // The client is created per instance and this manager is its receiver for both data kinds,
        // so the client drives the onXxx callbacks below.
        mClient = new YidongDataClient();
        mClient.registeDataReciveListener(this);
        mClient.registeZDFDataReceiveListener(this);
        this.mRequestInBackground = requestInBackground;
    }

    public void clearZDFDataChangeListener() {
        if (mIZDFDataReceiveListeners != null) {
            mIZDFDataReceiveListeners.clear();
        }
    }

    /**
     * Returns null both when no years are cached and when the given year has no entry, so callers
     * treat null as not loaded yet.
     */
    public List<String> getTradeDatesByYear(int year) {
        if (null == mTradeDates || mTradeDates.size() == 0) {
            return null;
        }
        return mTradeDates.get(year);
    }

    public CalendarDate getmSelectedDate() {
        return mSelectedDate;
    }

    public void initLatestTradeDate() {
        if (mTradeDates == null) {
            mTradeDates = new SparseArray<>();
        }
        // Server time is used rather than device time, so the current year and the starting date
        // follow the server clock.
        long timeMillis = WeituoDateTimeManager.getInstance().getServerTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year1 = calendar.get(Calendar.YEAR);
        // The provider's list is stored under the server's current year; a null list leaves that
        // year uncached, and getLatestTradeDate will then ask the server for it.
        List<String> tradeDates = WeituoDateTimeManager.getInstance().getTradeDates();
        if (tradeDates != null) {
            mTradeDates.put(year1, tradeDates);
        }
        // Returns null while the year's dates are not cached; a request is then sent, and the
        // callback in requestTradeDates sets the date later.
        CalendarDate lastestCalendarDate = getLatestTradeDate(new CalendarDate(calendar));
        if (lastestCalendarDate != null && !lastestCalendarDate.isSameDate(mSelectedDate)) {
            // 不相等用新的 不然用老的
            onDateChange(lastestCalendarDate);
        }
    }

    @Override
    public void onCurveTagChange(String tag) {
        if (mICurveTagChangeListener != null) {
            mICurveTagChangeListener.onCurveTagChange(tag);
        }
    }

    @Override
    public void onDateChange(CalendarDate calendarDate) {
        if (null != calendarDate && !calendarDate.isSameDate(mSelectedDate)) {
            // Captured before mSelectedDate is replaced: true only when a previous date existed
            // and isTodayDate reports it as today, which tells requestData to cancel the live
            // subscription when moving away from today.
            boolean dateChange = mSelectedDate == null
                ? false
                : HexinUtils.isTodayDate(mSelectedDate.format("yyyyMMdd"), true);
            this.mSelectedDate = calendarDate;
            // Listeners learn the new date before any data is requested for it.
            if (mIStateChangeListeners != null && mIStateChangeListeners.size() > 0) {
                for (StateChangeListener listener : mIStateChangeListeners) {
                    listener.onDateChange(calendarDate);
                }
            }
            requestData(dateChange);
        }
    }

    @Override
    public void onHistoryDataReceive(ArrayList<QuoteItem> items) {
        if (mDataReceives != null) {
            for (DataReceiveListener listener : mDataReceives) {
                listener.onHistoryDataReceive(items);
            }
        }
    }

    @Override
    public void onRealDataReceive(ArrayList<QuoteItem> items) {

        if (mDataReceives != null) {
            for (DataReceiveListener listener : mDataReceives) {
                listener.onRealDataReceive(items);
            }
        }

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ZDF auto-subscription is triggered on scroll only while the selected date equals today.
        if (mSelectedDate != null && mSelectedDate.isSameDate(CalendarUtils.getToday())) {
            mClient.autoSubscribeZDFData();
        }
    }

    @Override
    public void onTagChange(String tag) {
        if (mIStateChangeListeners != null && mIStateChangeListeners.size() > 0) {
            for (StateChangeListener listener : mIStateChangeListeners) {
                listener.onTagChange(tag);
            }
        }
    }

    @Override
    public void onZDFDataRecived(ArrayList<YidongStockInfo> items) {
        if (mIZDFDataReceiveListeners != null) {
            for (ThemeChangeListener listener : mIZDFDataReceiveListeners) {
                listener.onZDFDataRecived(items);
            }
        }
    }

    public void putTradeDatesWithYear(int year, List<String> tradeDateList) {
        if (mTradeDates == null) {
            mTradeDates = new SparseArray<List<String>>();
        }
        // Null or empty lists are ignored, so an existing year entry is never overwritten with
        // nothing.
        if (tradeDateList != null && tradeDateList.size() > 0) {
            mTradeDates.put(year, tradeDateList);
        }
    }

    /**
     * 注册曲线标签变化监听
     */
    public void registeCurveTagChangeListener(CurveTagChangeListener tListener) {
        mICurveTagChangeListener = tListener;
    }

    /**
     * 注册数据监听
     */
    public void registeDataChangeListener(DataReceiveListener listener) {
        if (mDataReceives == null) {
            mDataReceives = new Vector<DataReceiveListener>(2);
        }
        if (!mDataReceives.contains(listener)) {
            mDataReceives.add(listener);
        }
    }

    /**
     * 注册状态变化监听
     */
    public void registeStateChangeListener(StateChangeListener tListener) {
        if (mIStateChangeListeners == null) {
            mIStateChangeListeners = new Vector<StateChangeListener>();
        }
        if (!mIStateChangeListeners.contains(tListener)) {
            mIStateChangeListeners.add(tListener);
        }
    }

    public void registeZDFDataChangeListener(ThemeChangeListener listener) {
        if (mIZDFDataReceiveListeners == null) {
            mIZDFDataReceiveListeners = new Vector<ThemeChangeListener>();
        }
        if (!mIZDFDataReceiveListeners.contains(listener)) {
            mIZDFDataReceiveListeners.add(listener);
        }
    }

    /** 移除client */
    public void removeClients() {
        mClient.removeClients();
    }

    public void requestData(boolean isTodayDate) {
        if (mClient == null) {
            return;
        }
        // With no date yet, initLatestTradeDate picks one; if it finds one, onDateChange calls
        // back into requestData with the date set, so returning here avoids a second request.
        if (mSelectedDate == null) {
            initLatestTradeDate();
            return;
        }
        String mSelectedDateStr = mSelectedDate.format("yyyyMMdd");
        // 开关值为10000时不请求历史异动数据
        boolean backQuery = MiddlewareProxy.getFunctionManager() != null
            && MiddlewareProxy.getFunctionManager().getFunctionValue("hq_is_dpyd_history_zhuzhan", 0) == 10000;
        // Live subscription is used when the switch is on, when the date string is empty, or when
        // the date is today; e.g. yesterday's date with the switch off goes to
        // requestHistoryYidongData.
        if (backQuery
            || TextUtils.isEmpty(mSelectedDateStr)
            || HexinUtils.isTodayDate(mSelectedDateStr, false)) {
            mClient.subscribeYidongRequest(mRequestInBackground);
        }
        else {
            mClient.requestHistoryYidongData(mSelectedDateStr);
            // isTodayDate is the flag from onDateChange: leaving today for a past date also
            // cancels the live subscription.
            if (isTodayDate) {
                mClient.unSubscribeYidongRequest(mRequestInBackground);
            }
        }
    }

    /**
     * 最近时间
     */
    private CalendarDate getLatestTradeDate(CalendarDate date) {
        if (date == null)
            return null;
        // A missing year triggers a server request and a null result; the answer arrives later
        // through TradeDatesListener.
        List<String> tradeDateList = getTradeDatesByYear(date.year);
        if (tradeDateList == null || tradeDateList.size() <= 0) {
            requestTradeDates(date);
            return null;
        }

        return getLatestTradeDate(date, tradeDateList);
    }

    public void requestTradeDates(final CalendarDate curDate) {
        requestTradeDates(curDate.year, new TradeDatesListener() {
            @Override
            public void onTradeDatesObtained(List<String> tradeDateList) {
                // Caches the fetched year before searching it, so later lookups for that year need
                // no request.
                mTradeDates.put(curDate.year, tradeDateList);

                // Only fills in a date when none is selected, so a date already chosen is not
                // overridden by a late reply.
                if (mSelectedDate == null) {
                    // 设置最新的交易时间
                    CalendarDate latestDate = getLatestTradeDate(curDate, tradeDateList);
                    if (latestDate != null) {
                        onDateChange(latestDate);
                    }
                    else {
                        Logger2.warn(TAG, "onTradeDatesObtained() 获取最近交易日失败" + curDate.format("yyyyMMdd")
                            + "tradeDateList size = " + tradeDateList.size());
                    }
                }
            }
        });
    }

    /**
     * 解除曲线标签变化监听
     */
    public void unRegisteCurveTagChangeListener() {

        mICurveTagChangeListener = null;
    }

    /**
     * 移除数据监听
     */
    public void unRegisteDataChangeListener(DataReceiveListener listener) {
        if (mDataReceives != null) {
            mDataReceives.remove(listener);
        }
    }

    /**
     * 移除状态变化监听
     */
    public void unRegisteStateChangeListener(StateChangeListener tListener) {

        if (mIStateChangeListeners != null) {
            mIStateChangeListeners.remove(tListener);
        }
    }

    public void unSubscribeYidongData() {
        // Unsubscribes when no date was ever selected or the selected date is today; a past date
        // only went through requestHistoryYidongData, which subscribes nothing.
        boolean dateChange = mSelectedDate == null
            ? true
            : HexinUtils.isTodayDate(mSelectedDate.format("yyyyMMdd"), true);
        if (dateChange) {
            mClient.unSubscribeYidongRequest(mRequestInBackground);
        }
        // The client is removed from the registry in every case, after any unsubscribe.
        InstanceRegistry.remove(mClient);
    }

    public void unSubscribeZDFData() {
        mClient.unSubscribZDFData();
    }

    /**
     * 从服务器获取tradeDates，请求次数超过上限后不再请求
     */
    public void requestTradeDates(final int year, final TradeDatesListener listener) {
        if (null == mClient) {
            return;
        }
        // After 100 calls across all instances the request is skipped and the listener is never
        // called.
        if (mCurrentRequestTimes < FLAG_REQUEST_NET_TIMES) {
            mCurrentRequestTimes++;
            mClient.requestTradeDates(year, listener);
        }
    }

    /**
     * 根据截止日期和交易日日期列表获取最近的开市日
     * 
     * @param date
     * @param tradeDateList
     */
    private CalendarDate getLatestTradeDate(CalendarDate date, List<String> tradeDateList) {
        if (date == null || tradeDateList == null || tradeDateList.size() == 0) {
            return null;
        }
        CalendarDate latestTradeDate = null;
        // Trade dates are stored as MMdd strings such as 0506, so only month and day are compared
        // within one year's list.
        String formatDate = date.format("MMdd");

        if (tradeDateList.contains(formatDate)) {
            return date;
        }

        // Example: if 0506 is not listed, the search steps to 0505, then 0504, and so on,
        // recursing once per day until a listed day is found.
        CalendarDate preDate = CalendarUtils.toDayStart(date);
        preDate = CalendarUtils.getPreviousDay(preDate);
        if (preDate.year == date.year) {
            // 最多只查询当前年和前1年，如果持续往前不到交易日就不找了
            latestTradeDate = getLatestTradeDate(preDate, tradeDateList);
        }
        else {
            // Crossing into the previous year happens only while the counter is below 1; the
            // one-argument overload then looks up or requests that year's list. E.g. from 0102
            // with neither 0102 nor 0101 listed, preDate becomes 1231 of the prior year.
            if (mIterateCountOfFindTradeDate < 1) {
                ++mIterateCountOfFindTradeDate;
                latestTradeDate = getLatestTradeDate(preDate);
            }

        }
        return latestTradeDate;
    }

    /**
     * 
     * 
     * @description 从服务器获取交易日后需要到回调
     */
    public interface TradeDatesListener {

        /**
         * Receives the list fetched for one year, in the MMdd form stored in mTradeDates.
         */
        void onTradeDatesObtained(final List<String> tradeDateList);
    }

}
