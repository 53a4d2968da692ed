/*
 * A header strip that shows a trading-day status and three figures for the selected market.
 * dataChanged sets mFrameId and marketType, and request() uses both to queue a data request and to
 * ask HGTJiaoYiRiZTClient for the status. Replies come back through receive (a table struct) and
 * onReceiveZT (a status string). Neither callback touches views; both post a message to mHandler,
 * which updates the text views on the thread its looper belongs to. init binds the views at
 * inflate, initTheme colors them on foreground, and onBackground removes this view from
 * InstanceRegistry.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.biometric.R;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HGTJiaoYiRiZTClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class HangQingGGTTitle extends LinearLayout implements Component,DataReceiver,HGTJiaoYiRiZTClient.JiaoYiZTListener  {

    /**
     * Message what-codes that mHandler switches on: this one for table data, RECEIVE_JIAOYIZT for
     * the status string.
     */
    public static final int HANDLER_TABLE_STRUCT = 1;
    
    public static final int RECEIVE_JIAOYIZT = 2;
    
    /**
     * init replaces this instance with a new one, and only that new one gets this view as its
     * listener.
     */
    public HGTJiaoYiRiZTClient mJClient = new HGTJiaoYiRiZTClient();

    public TextView mJiaoyiZTTextView = null;

    public TextView mZjlrTitleText = null;

    public TextView mZjlrTextView = null;

    public TextView mSyedTitleText = null;

    public TextView mSyedTextView = null;

    public TextView mJrzedTitleText = null;

    public TextView mJrzedTextView = null;
    public View mDivider1 = null;

    public View mDivider2 = null;
    /**
     * This stays 0 until dataChanged picks 2391 or 2392, and request uses it as the target frame.
     */
    public int mFrameId;

    /**
     * This stays null until dataChanged runs; a request before then formats it as
     * "markettype=null".
     */
    public String marketType;

    /**
     * It starts at -1 so the first dataChanged call with 0 or 1 always switches.
     */
    public int sortOrder = -1;

    
    public HangQingGGTTitle(Context context) {
        super(context);
    }

    public HangQingGGTTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The handler is created without an explicit looper, so it is bound to the looper of the
     * thread that constructs this view.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_TABLE_STRUCT:
                    StuffTableStruct dataStruct = (StuffTableStruct) msg.obj;
                    handlerTableStruct(dataStruct);
                    break;
                case RECEIVE_JIAOYIZT:
                    // A null payload becomes "", which getJiaoYiZTText maps to the default
                    // placeholder string.
                    mJiaoyiZTTextView.setText(getJiaoYiZTText(msg.obj==null?"":msg.obj.toString()));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @param status
     * @return 描述:交易状态
     */
    private String getJiaoYiZTText(String status) {
        String result = "";
        if(TextUtils.isEmpty(status)){
            // This branch uses the imported R class; the other two strings come from the plat R
            // class.
            result = getContext().getString(R.string.default_value);
        }else{
            // Only the final character decides. For example, "0101" ends in '1' and gives
            // ggt_hangqing_jyr, while "10" ends in '0' and gives ggt_hangqing_fjyr.
            char status_char = status.charAt(status.length() -1);
            if (status_char == '1') {// 可以交易
                result = getContext().getString(com.evtanix.plat.android.R.string.ggt_hangqing_jyr);
            } else {
                result = getContext().getString(com.evtanix.plat.android.R.string.ggt_hangqing_fjyr);
            }
        }
        return result;
    }

    private void handlerTableStruct(StuffTableStruct dataStruct) {
        // Each figure shows the first element of its column. A missing or empty column leaves the
        // previous text on screen.
        String[] syes = dataStruct.getData(34404);// 沪（深）港通每日剩余余额
        if (syes != null && syes.length > 0) {
            mSyedTextView.setText(syes[0]);
        }
        String[] jrzeds = dataStruct.getData(34409);// 沪（深）港通南向资金每日额度
        if (jrzeds != null && jrzeds.length > 0) {
            mJrzedTextView.setText(jrzeds[0]);
        }
        String[] zjlrs = dataStruct.getData(34410);// 沪（深）港通南向资金净流入
        if (zjlrs != null && zjlrs.length > 0) {
            mZjlrTextView.setText(zjlrs[0]);
        }
    }

    private void init() {
        // The listener is set on this new client; request() calls requestByFrameId on it.
        mJClient = new HGTJiaoYiRiZTClient();
        mJClient.setOnReceiveJiaoYiZT(this);
        // Every later text update and initTheme dereferences these fields, so the ids must exist
        // in the inflated layout.
        mJiaoyiZTTextView = (TextView) findViewById(com.evtanix.plat.android.R.id.jiaoyiri);
        mZjlrTitleText = (TextView) findViewById(com.evtanix.plat.android.R.id.zjlr);
        mZjlrTextView = (TextView) findViewById(com.evtanix.plat.android.R.id.zjlr_value);
        mSyedTitleText = (TextView) findViewById(com.evtanix.plat.android.R.id.syed);
        mSyedTextView = (TextView) findViewById(com.evtanix.plat.android.R.id.syed_value);
        mJrzedTitleText = (TextView) findViewById(com.evtanix.plat.android.R.id.jrzed);
        mJrzedTextView = (TextView) findViewById(com.evtanix.plat.android.R.id.jrzed_value);
        mDivider1 = findViewById(com.evtanix.plat.android.R.id.ggt_title_divider1);
        mDivider2 = findViewById(com.evtanix.plat.android.R.id.ggt_title_divider2);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Any struct that is not a StuffTableStruct is ignored.
        if (data instanceof StuffTableStruct) {
            Message msg = mHandler.obtainMessage();
            msg.obj = data;
            msg.what = HANDLER_TABLE_STRUCT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 设置从数据源发出的请求
     */
    @Override
    public void request() {
        // For example, marketType "HGT" gives "markettype=HGT".
        String str = String.format("markettype=%s", marketType);
        // getInstanceid registers this view again on each request; the id returned tags the
        // request so replies reach receive.
        MiddlewareProxy.addRequestToBuffer(mFrameId, 1346, getInstanceid(), str);
        if(mJClient!=null){
            mJClient.requestByFrameId(mFrameId, marketType);//交易状态
        }
    }

    /**
     * @return 得到实例的ID
     */
    public int getInstanceid() {
        // -1 comes back when registration throws QueueFullException, and the request is then still
        // sent with -1.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Index 0 selects frame 2391 and "HGT", index 1 selects 2392 and "SGT". Other indices keep
     * both values but still record the index. No request is made here, so the caller has to call
     * request afterwards.
     */
    public void dataChanged(int index) {
        if (sortOrder != index) {
            // 跟之前不同,进行切换
            if (index == 0) {
                // 切换到沪港通
                mFrameId = 2391;
                marketType = "HGT";
            } else if (index == 1) {
                // 深港通
                mFrameId = 2392;
                marketType = "SGT";
            }
            sortOrder = index;
        }
    }
    
    @Override
    public void onForeground() {
        initTheme();
    }

    /**
     * This needs the views bound by init. Value views get the dark color and their label views the
     * light color.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.new_while));
        int titleTextColor = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.text_dark_color);
        int contentTextColor = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.text_light_color);
        int jiaoyiTextColor = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.new_red);
        int dividerColor = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.list_divide_color);
        // The image view is looked up on each theme pass rather than kept in a field.
        ImageView jiaoyiImg = (ImageView) findViewById(com.evtanix.plat.android.R.id.jiaoyiri_img);
        jiaoyiImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                com.evtanix.plat.android.R.drawable.ggt_jyr_img));
        mJiaoyiZTTextView.setTextColor(jiaoyiTextColor);
        mZjlrTitleText.setTextColor(contentTextColor);
        mZjlrTextView.setTextColor(titleTextColor);
        mSyedTitleText.setTextColor(contentTextColor);
        mSyedTextView.setTextColor(titleTextColor);
        mJrzedTitleText.setTextColor(contentTextColor);
        mJrzedTextView.setTextColor(titleTextColor);
        mDivider1.setBackgroundColor(dividerColor);
        mDivider2.setBackgroundColor(dividerColor);
    }

    @Override
    public void onReceiveZTUpdateTime(long time) {
        
    }

    @Override
    public void onReceiveZT(String status) {
        // The status string goes through mHandler like table data; RECEIVE_JIAOYIZT routes it to
        // getJiaoYiZTText.
        Message msg = mHandler.obtainMessage();
        msg.obj = status;
        msg.what = RECEIVE_JIAOYIZT;
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void onBackground() {
        // After this, replies tagged with the old id are not routed here until request() registers
        // the view again.
        InstanceRegistry.unregister(this);
    }
}
