/*
 * Shows a trading account's capital figures: total assets, profit/loss, market value, today's
 * profit/loss, withdrawable cash and available cash. After inflation the page binds six TextViews
 * and creates a WeituoCapitalYKManager that reports back through the PageViewConnection callbacks.
 * On foreground it checks login, resets today's profit/loss and asks the manager for data, which
 * returns as a map in updateCaptialView. requestHangqing sends quote requests through an inner
 * receiver that hands table replies back to the manager. On background that receiver is
 * unregistered and real-time push for frame 2250 is stopped.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 资金查询页面
 */
public class WeituoQueryFianancePage extends LinearLayout implements ComponentContainer, Component,
        DataReceiver, AbstractCapitalManager.PageViewConnection {

    // 总资产TextView
    public TextView mCapitalValueText;
    // 盈亏TextView
    public TextView mYingkuiValueText;
    // 市值TextView
    public TextView mShizhiValueText;
    // 当日盈亏TextView
    public TextView mDRYKValueText;
    // 可取TextView
    public TextView mKeQuValueText;
    // 可用TextView
    public TextView mKeYongValueText;

    // 默认值
    public static final String defaultValue = "--";

    /**
     * Stays null until onPageFinishInflate runs initData, so the quote receiver checks it before
     * forwarding replies.
     */
    public WeituoCapitalYKManager manager = null;

    /**
     * setTextViewData reads these by index in a non-sequential order: 0 total, 1 profit/loss, 3
     * market value, 4 withdrawable, 2 available.
     */
    public static final int[] IDS = AbstractCapitalManager.CAPITAL_IDS;

    /**
     * 实时行情接收
     */
    public RequestHangqingNetWork mRequestHangqingNetWork = null;

    /**
     * Set true on foreground and reset on background, so requestHangqing only sends while the
     * page is visible.
     */
    public boolean isForground = false;

    public WeituoQueryFianancePage(Context cxt) {
        super(cxt);
    }

    public WeituoQueryFianancePage(Context cxt, AttributeSet set) {
        super(cxt, set);
    }

    public WeituoQueryFianancePage(Context cxt, AttributeSet set, int defStyle) {
        super(cxt, set, defStyle);
    }

    /**
     * Views are looked up only here, so updates that arrive before inflation finishes would hit
     * null TextViews in setTextViewData.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        initViews();
        initData();
    }

    private void initViews() {
        mCapitalValueText = (TextView) findViewById(R.id.tv_total_fianance);
        mYingkuiValueText = (TextView) findViewById(R.id.tv_yinkui);
        mShizhiValueText = (TextView) findViewById(R.id.tv_shizhi);
        mDRYKValueText = (TextView) findViewById(R.id.tv_yinkui_dr);
        mKeQuValueText = (TextView) findViewById(R.id.tv_kequ_money);
        mKeYongValueText = (TextView) findViewById(R.id.tv_keyong_money);
    }

    private void initData() {
        manager = new WeituoCapitalYKManager();
        manager.pageViewConnection = this;
    }

    @Override
    public void onForeground() {
        // When logged out the page jumps to the trade frame and returns before setting
        // isForground, so quote requests stay blocked.
        if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
            logoutWeituo();
            return;
        }
        isForground = true;
        // Clears the previous today's profit/loss to "--" in the neutral color, so a stale figure
        // is not shown while the new request is pending.
        setTextWithColor(mDRYKValueText, defaultValue);
        requestDRYKData();
    }

    @Override
    public void onBackground() {
        isForground = false;
        // 清除实时行情网络接收对象
        if (mRequestHangqingNetWork != null) {
            // Unregistering before dropping the reference stops late replies from reaching a stale
            // receiver; the next requestHangqing builds a fresh one.
            InstanceRegistry.unregister(mRequestHangqingNetWork);
            mRequestHangqingNetWork = null;
        }

        // 停止实时行情数据推送
        MiddlewareProxy.requestStopRealTimeData(2250);
    }

    @Override
    public void onRemove() {
        // Unlike onBackground, this leaves mRequestHangqingNetWork set and does not stop the
        // real-time push.
        InstanceRegistry.unregister(this);
        if (mRequestHangqingNetWork != null) {
            InstanceRegistry.unregister(mRequestHangqingNetWork);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void request() {

    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    /**
     * 查询当日盈亏数据
     */
    private void requestDRYKData() {
        manager.startRequestWeituoDRYKData();
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    /**
     * 设置查询到的资金数据
     * 
     * @param capitalValusMap
     */
    private void setTextViewData(Hashtable<Integer, String> capitalValusMap) {
        if (capitalValusMap == null) {
            return;
        }
        // A missing key leaves that view's current text unchanged, while a present but non-numeric
        // value is shown as "--".
        String temp = capitalValusMap.get(IDS[0]);
        if (temp != null) {
            mCapitalValueText.setText(getShouldShowNumberValue(temp));
        }
        temp = capitalValusMap.get(IDS[1]);
        if (temp != null) {
            setTextWithColor(mYingkuiValueText, temp);
        }

        temp = capitalValusMap.get(IDS[3]);
        if (temp != null) {
            mShizhiValueText.setText(getShouldShowNumberValue(temp));
        }

        temp = capitalValusMap.get(IDS[4]);
        if (temp != null) {
            mKeQuValueText.setText(getShouldShowNumberValue(temp));
        }

        temp = capitalValusMap.get(IDS[2]);
        if (temp != null) {
            mKeYongValueText.setText(getShouldShowNumberValue(temp));
        }
        // 交易日且当前时段为2时，当日盈亏直接置为默认值
        WeituoDateTimeManager dateTimeManager = WeituoDateTimeManager.getInstance();
        // On a trading day in period 2, today's profit/loss is forced to "--" and any value in the
        // map is ignored.
        if (dateTimeManager.isTodayTradeDate() && dateTimeManager.getCurrentPeriod() == 2) {
            notifySetDefaultJRYKData();
        } else {
            // 赋值JRYK
            String dryykValue = capitalValusMap.get(1000000);
            if (dryykValue != null) {
                notifySetJRYKData(dryykValue);
            }
        }

    }

    /**
     * 如果数据不存在，展示默认数值 else，展示数值
     * 
     * @param value
     * @return
     */
    public static String getShouldShowNumberValue(String value) {
        String dataValue = defaultValue;
        // For example "1523.40" is shown as is, while null, "" or anything StringUtils4.isNumber
        // rejects becomes "--".
        if (!TextUtils.isEmpty(value) && StringUtils4.isNumber(value)) {
            dataValue = value;
        }

        return dataValue;
    }

    /**
     * 通过回调更新界面
     */
    @Override
    public void updateCaptialView(final Hashtable<Integer, String> capitalValusMap) {
        // View.post runs the update on the UI thread, so the manager may call this from any
        // thread. The map is read when the runnable executes, not when it is posted.
        post(new Runnable() {

            @Override
            public void run() {
                setTextViewData(capitalValusMap);
            }
        });

    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }

    @Override
    public void updateStockListView(ArrayList<StockListModel> stocklist) {

    }

    /**
     * 实时行情查询
     * 
     * @param reqText
     */
    @Override
    public void requestHangqing(final String reqText) {
        // Quote requests are ignored while the page is not in the foreground.
        if (!isForground) {
            return;
        }

        // Null or empty text is ignored. One receiver is reused across calls, and its requestText
        // is overwritten each time.
        if (reqText != null && !"".equals(reqText)) {

            if (mRequestHangqingNetWork == null) {
                mRequestHangqingNetWork = new RequestHangqingNetWork();
            }
            mRequestHangqingNetWork.requestText = reqText;
            mRequestHangqingNetWork.request();
        }
    }

    /**
     * 行情接收类
     */
    public class RequestHangqingNetWork implements DataReceiver {

        public String requestText = "";

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Only table replies are forwarded; other reply types are dropped.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                if (manager != null) {
                    manager.analyHangqingStockTable(stuffBaseStruct);
                }

            }
        }

        @Override
        public void request() {
            if (!"".equals(requestText)) {
                try {
                    // The receiver registers itself on every request under frame 2250 and id 1307.
                    // If the queue is full, the request is lost after the stack trace is printed.
                    MiddlewareProxy.request(2250, 1307, InstanceRegistry.register(this),
                            requestText, true, false);

                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Unregisters only this receiver; the page's mRequestHangqingNetWork field still points to
         * it.
         */
        public void removeCilent() {
            InstanceRegistry.unregister(this);
        }


    }

    private void logoutWeituo() {
        // Sends the user to the trade page frame when the login check fails in onForeground.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(
                0, FrameIdProvider.getTradePageId()));
    }

    
    public void notifySetDefaultJRYKData() {
        post(new Runnable() {
            
            @Override
            public void run() {
                setTextWithColor(mDRYKValueText, defaultValue);
            }
        });
    }

    /**
     * 在ui线程中设置JRYK的值
     * 
     * @param value
     */
    public void notifySetJRYKData(final String value) {
        // Non-numeric or null values post nothing and leave the current text in place, unlike
        // notifySetDefaultJRYKData, which writes "--".
        if (value != null && StringUtils4.isNumber(value)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setTextWithColor(mDRYKValueText, value);

                }
            });
        }
    }

    /**
     * 设置有底色的textview
     * 
     * @param tv
     * @param value
     */
    private void setTextWithColor(TextView tv, String value) {
        if (tv == null) {
            return;
        }

        // Invalid input is shown as "--" in the neutral dark color and returns before any parsing,
        // so Double.parseDouble never sees it here.
        if (value == null || "".equals(value) || !StringUtils4.isNumber(value)) {
            tv.setText(defaultValue);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            return;
        }
        // Sign picks the color: "12.3" shows as "+12.3" in red, "-5" stays "-5" in blue, and
        // "0.00" stays unchanged in dark.
        Double ddata = Double.parseDouble(value);
        boolean flag = ddata.doubleValue() > 0;
        if (ddata.doubleValue() == 0.0) {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else if (flag) {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            // Avoids producing "++" when the value already carries a plus sign, e.g. "+8".
            if (!value.startsWith("+")) {
                value = "+" + value;
            }
        }
        else {
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        }
        tv.setText(value);
    }
}
