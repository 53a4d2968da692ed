/*
 * Holdings page: a header with total assets and available balance sits above a holdings stock
 * list. Setup runs when the page inflates, finding the views and then creating the data handler;
 * each time the page comes to the foreground, the theme is applied first and the list then
 * refreshes itself. request() asks the middleware for account data, and receive() routes each
 * incoming struct by type into DataHandler. Only table data is used there: showDataView reads the
 * two asset fields and posts their comma-formatted text to the UI. A tap on the tv_gzlc view runs
 * a goto-frame action.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 持仓界面
 */
public class ZxgzStockHoldings extends RelativeLayout implements Component, ComponentContainer, DataReceiver,
        View.OnClickListener, WeiTuoChicangStockListZxgz.StockSelectListener {

    /**
     * 总资产
     */
    public static final int DATA_ID_TOTAL_ASSETS = 0x8f14;
    /**
     * 可用余额
     */
    public static final int DATA_ID_AVAILABLE_MONEY = 0x8f11;

    /**
     * Message codes used by receive(): text, table and control data; only table data is acted on.
     */
    public static final int HANDLE_TEXT_DATA = 1;
    public static final int HANDLE_TABLE_DATA = 2;
    public static final int HANDLE_CTRL_DATA = 3;
    public TextView mTvTotalAssets;
    public TextView mTvTotalAssetsValues;
    public TextView mTvAvailable;
    public TextView mTvAvailableValues;
    public TextView mTvTransactionCurrency;
    /**
     * Holdings list; this page forwards refresh, theme and removal calls to it.
     */
    public WeiTuoChicangStockListZxgz mStockHoldingsStockList;
    public DataHandler mDataHandler;
    public RelativeLayout mRlAssets;


    public ZxgzStockHoldings(Context context) {
        super(context);
    }

    public ZxgzStockHoldings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxgzStockHoldings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 注册
     *
     * @return instanceId
     */
    private int getInstanceid() {
        // Registers this view with the instance registry on every call and returns the new id; if
        // the registry is full, the exception is printed and 0 is returned.
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate(HXUIController pageController) {
        // receive() needs the handler and showDataView needs the text views, so both must be set
        // before data arrives.
        initView();
        initData();
    }

    private void initData() {
        mDataHandler = new DataHandler();
    }

    private void initView() {
        mTvTotalAssets = findViewById(R.id.tv_total_assets);
        mTvTotalAssetsValues = findViewById(R.id.tv_total_assets_values);
        mTvAvailable = findViewById(R.id.tv_available);
        mTvAvailableValues = findViewById(R.id.tv_available_values);
        mTvTransactionCurrency = findViewById(R.id.tv_transaction_currency);
        mStockHoldingsStockList = findViewById(R.id.stock_holdings_stock_list);
        // Marks the list as used inside a trading screen and registers this page to hear stock
        // selections; onRemove removes the listener again.
        mStockHoldingsStockList.setInTransaction(true);
        mStockHoldingsStockList.addItemClickStockSelectListner(this);
        mRlAssets = findViewById(R.id.rl_assets);

        final TextView tvGzlc=(TextView)findViewById(R.id.tv_gzlc);

        // A boolean resource decides whether the tv_gzlc entry is shown; the click listener is
        // attached either way.
        if(getResources().getBoolean(R.bool.zxqygz_chicang_show_gzlz))
        {
            tvGzlc.setVisibility(View.VISIBLE);
        }
        else
        {
            tvGzlc.setVisibility(View.GONE);
        }
        tvGzlc.setOnClickListener(this);


    }

    @Override
    public void onForeground() {
        //皮肤要比请求数据先初始化
        initTheme();
        mStockHoldingsStockList.requestByRefresh();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int weituoTextLightColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int colorTextDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int assetsAvailableRlBg = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        mRlAssets.setBackgroundColor(assetsAvailableRlBg);
        mTvAvailable.setTextColor(weituoTextLightColor);
        mTvTotalAssets.setTextColor(weituoTextLightColor);
        mTvAvailableValues.setTextColor(colorTextDark);
        mTvTotalAssetsValues.setTextColor(colorTextDark);
        mTvTransactionCurrency.setTextColor(colorTextDark);
        mStockHoldingsStockList.setBackgroundColor(assetsAvailableRlBg);
        mStockHoldingsStockList.initTheme();
    }

    @Override
    public void onRemove() {
        // After this the list field is null, so a second removal does nothing.
        if (mStockHoldingsStockList != null){
            mStockHoldingsStockList.onRemove();
            mStockHoldingsStockList.removeItemClickStockSelectListner(this);
            mStockHoldingsStockList = null;
        }
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {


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
    public void onBackground() {


    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuitem) {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = struct;
            // handleMessage is called directly instead of sending the message, so it runs at once
            // on the thread that delivered the data; that is why showDataView posts its view
            // updates.
            mDataHandler.handleMessage(msg);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            // Control data is routed to the handler but falls to its default case.
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = struct;
            mDataHandler.handleMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = struct;
            mDataHandler.handleMessage(msg);
        }
    }

    @Override
    public void request() {
        // Asks the middleware for the account data with an empty request string; each call takes a
        // fresh instance id from getInstanceid, which is 0 if registration failed.
        MiddlewareProxy.request(3300, 1807, getInstanceid(), "");
    }

    /**
     * 显示总资产和可用余额
     */
    private void showDataView(StuffTableStruct struct) {
        if (struct == null) {
            return;
        }
        // Each field is an array and only element 0 is shown; a missing or empty array for either
        // field leaves both values unchanged.
        final String[] assetsValues = struct.getData(DATA_ID_TOTAL_ASSETS);
        final String[] availableValues = struct.getData(DATA_ID_AVAILABLE_MONEY);
        if (assetsValues == null || assetsValues.length == 0 || availableValues == null || availableValues.length == 0) {
            return;
        }

        // post hands the text update to this view's UI thread, whatever thread called receive().
        post(new Runnable() {
            @Override
            public void run() {
                mTvTotalAssetsValues.setText(addComma(assetsValues[0]));
                mTvAvailableValues.setText(addComma(availableValues[0]));
            }
        });

    }

    /**
     * 加上千位逗号
     */
    public String addComma(String Num) {
        final String DIGITS = ",##0.00";
        String newNum = Num;
        // Only strings that StringUtils4.isNumber accepts are parsed as a double and formatted
        // with digit grouping and two decimals; any other string is returned as it came.
        if (StringUtils4.isNumber(Num)) {
            DecimalFormat decimalFormat = new DecimalFormat(DIGITS);
            double price = Double.parseDouble(Num);
            newNum = decimalFormat.format(price);
        }
        return newNum;
    }

    @SuppressLint("HandlerLeak")
    public class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TEXT_DATA: {
                    break;
                }
                case HANDLE_TABLE_DATA: {
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                        showDataView(stuffTableStruct);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo eqBasicStockInfo) {
        // Picking a stock in the list drops any focus held within this page.
        clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Runs a goto-frame action through the middleware for the tv_gzlc entry.
        if (v.getId() == R.id.tv_gzlc) {
            EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 4625);
            MiddlewareProxy.executorAction(frameAction);

        }

    }
}
