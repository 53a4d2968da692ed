/*
 * Shows a header strip with a quota value, a trading-day status and that status's update time,
 * filled from two network clients. request() fires both clients. EDUClient queues a middleware
 * request and reads the first value of one column from the reply. HGTJiaoYiRiZTClient reports the
 * status and time through the listener set in init. Every result is posted to mHandler, which
 * writes it into the matching TextView on the handler's looper thread. onBackground unregisters
 * both clients from InstanceRegistry, and initTheme recolours the strip and its children.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HGTJiaoYiRiZTClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HangQingHGTTitle extends LinearLayout implements Component,DataReceiver,
        HGTJiaoYiRiZTClient.JiaoYiZTListener {

    /**
     * Message what codes for mHandler: 1 sets the value text, 2 sets the trading status text, and
     * 3 sets the update time text.
     */
    public static final int RECEIVE_ERDU = 1;
    public static final int RECEIVE_JIAOYIZT = 2;
    public static final int RECEIVE_UPDATETIME = 3;
    public EDUClient mEClient = new EDUClient(); //额度
    public HGTJiaoYiRiZTClient mJClient = new HGTJiaoYiRiZTClient(); //交易状态

    public TextView mEDuTextView = null;
    public TextView mJiaoyiZTTextView = null;
    public TextView mGengXinSJTextView = null;

    public TextView mEduTitleText = null;
    public View mDivider = null;


    /**
     * Formats epoch milliseconds as year/month/day hours:minutes in the default locale and time
     * zone.
     */
    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");


    public HangQingHGTTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingHGTTitle(Context context) {
        super(context);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void request() {
        if(mEClient!=null){
            mEClient.request();
        }
        if(mJClient!=null){
            mJClient.request();
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {
        // EDUClient registers itself each time it builds a request, and this removes that
        // registration when the strip goes to the background.
        InstanceRegistry.unregister(mEClient);
        InstanceRegistry.unregister(mJClient);
    }


    /**
     * Call only after onFinishInflate, because all five coloured views are looked up in init and
     * are null before that.
     */
    public void initTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mEduTitleText.setTextColor(color);
        mEDuTextView.setTextColor(color);
        mJiaoyiZTTextView.setTextColor(color);
        mGengXinSJTextView.setTextColor(color);
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    private void init(){
        mEduTitleText = (TextView) findViewById(R.id.erdu);
        mEDuTextView = (TextView)findViewById(R.id.erdu_value);
        mJiaoyiZTTextView = (TextView)findViewById(R.id.jiaoyiri);
        mGengXinSJTextView = (TextView)findViewById(R.id.gengxinsj);
        mDivider = findViewById(R.id.lgt_header_divider);
        // Subscribes this view to status and update-time callbacks from mJClient.
        mJClient.setOnReceiveJiaoYiZT(this);
    }

    @Override
    public void onReceiveZT(String zt) {
        // The text is not set here; the string is handed to mHandler so the TextView changes on
        // the handler's looper thread.
        Message msg = mHandler.obtainMessage();
        msg.obj = zt;
        msg.what = RECEIVE_JIAOYIZT;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onReceiveZTUpdateTime(long updateTime) {
        // A zero time is dropped, so the previous update-time text stays in place.
        if(updateTime != 0){
            String time = mDateFormat.format(new Date(updateTime));
            Message msg = mHandler.obtainMessage();
            msg.obj = time;
            msg.what = RECEIVE_UPDATETIME;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. A null payload is shown as "--".
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if(what == RECEIVE_ERDU){
                mEDuTextView.setText((msg.obj!=null)?(""+msg.obj):"--");
            }else if(what == RECEIVE_JIAOYIZT){
                // A null status becomes an empty string, which getJiaoYiZTText turns into "--".
                mJiaoyiZTTextView.setText(getJiaoYiZTText((msg.obj!=null)?msg.obj.toString():""));
            }else if(what == RECEIVE_UPDATETIME){
                mGengXinSJTextView.setText((msg.obj!=null)?(""+msg.obj):"--");
            }
        }
    };

    /**
     * @param zt 交易状态串，第3位为"1"表示交易日
     */
    private String  getJiaoYiZTText(String zt){
        // Only the third character matters. "001" gives the trading-day text, "000" gives the
        // non-trading text, and any string shorter than three characters gives "--".
        if((zt != null) && (zt.length() >= 3)){
            char StatusZT = zt.charAt(2);
            if(StatusZT == '1'){
                return "今天为交易日";
            } else {
                return "今日为非交易日";
            }
        }
        return "--";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public class EDUClient implements  DataReceiver{
        public int instanceid;
        /**
         * Registers this client on every call and returns the new id. If the registry queue is
         * full, the stack trace is printed and the previous instanceid is returned, which is 0 the
         * first time.
         */
        public int getInstanceid() {
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void request(){
            MiddlewareProxy.addRequestToBuffer(2370, 1343, getInstanceid(), "markettype=HGT");
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if(stuffBaseStruct instanceof StuffTableStruct){
                StuffTableStruct table = (StuffTableStruct)(stuffBaseStruct);
                // Only the first entry of column 34404 is used. A missing or empty column posts
                // nothing, so the previous value text remains.
                String[] todaydata = table.getData(34404);

                if(todaydata != null && todaydata.length>0){
                    String today = todaydata[0];
                    Message msg = mHandler.obtainMessage();
                    msg.obj = today;
                    msg.what = RECEIVE_ERDU;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

}
