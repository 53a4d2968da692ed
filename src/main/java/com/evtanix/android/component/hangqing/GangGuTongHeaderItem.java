/*
 * Each header block shows the available amount and the net inflow figures for one 港股通 market. That
 * market comes from the ggtType layout attribute, which also chooses the name label. request()
 * sends a query tagged with this instance's registry id, and receive() passes any table reply to a
 * main-looper Handler, which writes the first value of each field into the text views. setTheme
 * recolours the views only when the theme id has changed, and onBackground unregisters the
 * instance.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;

/**
 * 港股通页面头部信息项
 */

public class GangGuTongHeaderItem extends LinearLayout implements Component, DataReceiver {

    /**
     * 沪港通类型
     */
    public static final int GGT_TYPE_HUSHI = 0;
    /**
     * 深港通类型
     */
    public static final int GGT_TYPE_SHENSHI = 1;
    /**
     * 可用金额
     */
    public static final int AVAILABLE_AMOUNT_DATA_ID = 34404;
    /**
     * 净流入
     */
    public static final int INFLOW_DATA_ID = 34410;

    /**
     * 沪股通
     */
    private static final String HGT_MARKET_TYPE = "HGT";
    /**
     * 深股通
     */
    private static final String SGT_MARKET_TYPE = "SGT";

    public static final int WHAT_HANDLE_TABLE_STRUCT = 0;

    public TextView ggtNameTv;
    public TextView ggtAvailableAmountLabelTv;
    public TextView ggtAvailableAmountTv;
    public TextView ggtInflowLabelTv;
    public TextView ggtInflowTv;

    /**
     * -1 means no theme has been applied yet; setTheme compares the current theme against this to
     * skip repeated work.
     */
    public int currentTheme = -1;

    public int ggtType;

    public String market;

    public GangGuTongHeaderItem(Context context) {
        this(context, null);
    }

    public GangGuTongHeaderItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GangGuTongHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: init sets ggtType and market, initViews needs ggtType for the name
        // label, and setTheme needs the views found in initViews.
        init(context, attrs, defStyleAttr);
        initViews();
        setTheme();
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GangGuTongHeaderItem, defStyleAttr, 0);
        // Attribute index 0, GGT_TYPE_HUSHI when unset.
        ggtType = ta.getInteger(0, 0);
        ta.recycle();
        initMarket();
    }

    private void initMarket() {
        // Any type other than 0 or 1 leaves market null.
        if (ggtType == GGT_TYPE_HUSHI) {
            market = HGT_MARKET_TYPE;
        } else if (ggtType == GGT_TYPE_SHENSHI) {
            market = SGT_MARKET_TYPE;
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflates with attach set to true, so the text views found below are children of this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.hq_ganggutong_header_item, this, true);

        ggtNameTv = (TextView) findViewById(R.id.ggt_name_tv);
        ggtAvailableAmountLabelTv = (TextView) findViewById(R.id.ggt_available_amount_label_tv);
        ggtAvailableAmountTv = (TextView) findViewById(R.id.ggt_available_amount_tv);
        ggtInflowLabelTv = (TextView) findViewById(R.id.ggt_inflow_label_tv);
        ggtInflowTv = (TextView) findViewById(R.id.ggt_inflow_tv);

        setGgtNameTv();
    }

    private void setGgtNameTv() {
        if (ggtType == GGT_TYPE_HUSHI) {
            ggtNameTv.setText(R.string.ggt_sh);
        } else if (ggtType == GGT_TYPE_SHENSHI) {
            ggtNameTv.setText(R.string.ggt_sz);
        }
    }

    /**
     * set current theme
     */
    public void setTheme(){
        // Returns early when the theme is unchanged, so repeated foreground calls and theme
        // notifications do nothing after the first apply.
        if(currentTheme == ThemeManager.getCurrentTheme()) {
            return;
        }
        currentTheme = ThemeManager.getCurrentTheme();

        // Values and the name use the text2 attribute colour, labels use text3, and the background
        // uses the item colour.
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        int text2Color = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2);
        int text3Color = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);


        ggtNameTv.setTextColor(text2Color);

        ggtAvailableAmountTv.setTextColor(text2Color);
        ggtInflowTv.setTextColor(text2Color);

        ggtAvailableAmountLabelTv.setTextColor(text3Color);
        ggtInflowLabelTv.setTextColor(text3Color);
    }

    /**
     * Bound to the main looper, so handleTableStruct updates views on the UI thread whichever
     * thread receive() runs on.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_HANDLE_TABLE_STRUCT) {
                StuffTableStruct tableStruct = (StuffTableStruct) msg.obj;
                handleTableStruct(tableStruct);
            }
        }
    };

    private void handleTableStruct(StuffTableStruct data) {
        // Only the first element of each field is shown, and a missing or empty array leaves the
        // old text; a reply carrying only 34410 updates the inflow and keeps the previous amount.
        String[] mArray = data.getData(AVAILABLE_AMOUNT_DATA_ID);
        if (mArray != null && mArray.length > 0) {
            ggtAvailableAmountTv.setText(mArray[0]);
        }
        mArray = data.getData(INFLOW_DATA_ID);
        if (mArray != null && mArray.length > 0) {
            ggtInflowTv.setText(mArray[0]);
        }
    }

    @Override
    public void onForeground() {
        setTheme();
    }

    @Override
    public void onBackground() {
        // Background removes this item from the registry; onForeground only reapplies the theme
        // and does not register it again.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Other struct types are ignored, and table replies are queued instead of being handled
        // here so that view work waits for the main thread.
        if (arg0 instanceof StuffTableStruct) {
            Message msg = Message.obtain();
            msg.obj = arg0;
            msg.what = WHAT_HANDLE_TABLE_STRUCT;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // Produces markettype=HGT or markettype=SGT; with a null market, String.format writes the
        // text null into the request.
        String mReqText = String.format("markettype=%s", market);
        MiddlewareProxy.addRequestToBuffer(2394, 1346, InstanceRegistry.getInstanceIdQuietly(this), mReqText);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
