/*
 * Fills a quote-detail grid of 19 labelled fields from a table reply, following the same flow as
 * GGDetailPriceTable but with its own field ids, request codes and view ids. parseRuntimeParam
 * keeps the stock, and request registers this view and sends the stock code. receive copies the
 * reply into rows parallel to ids and posts them to UIHandler, which stores them and calls
 * setData. setData updates each view through setDataForEach. Colors are applied exactly as
 * getTransformedColor returns them, and no view's visibility is changed.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * @description 行情详情--数据table
 */
public class GZDetailPriceTable extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener {

    /**
     * Created in init with Handler's no-argument constructor, so it delivers to the Looper of the
     * constructing thread; view updates happen there.
     */
    public UIHandler handler;

    public EQBasicStockInfo stockInfo;

    /**
     * Latest reply rows, index-aligned with ids; assigned only inside UIHandler.
     */
    public String[][] values;

    /**
     * Raw color codes aligned with values, converted by HexinUtils.getTransformedColor in setData.
     */
    public int[][] colors;

    public GZDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run in every constructor, since setData reads ids.length directly and receive
        // posts through handler.
        init();
    }

    public GZDetailPriceTable(Context context) {
        super(context);
        init();
    }

    public GZDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        handler = new UIHandler();
        initIds();
    }

    public void initIds() {
        // Array order sets the row index used by receive and setData, and there are 19 entries, so
        // each reply array must have 19 rows. The uncommented ids 22 and 23 go to weimai_value and
        // weimai1_value in setDataForEach.
        ids = new int[] {
                34311, // 量比
                6, // 昨收
                34312, // 换手率
                7, // 今开
                50, // 振幅
                8, // 最高
                13, // 总手
                9, // 最低
                19, // 金额
                54, // 均价
                34352, // 委比
                38, // 上涨
                22,
                37, // 平盘
                23,
                39, // 下跌
                90, // 流通值
                661, // 市盈(动)
                92 // 总市值
        };
    }

    public int[] ids;

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE) {
                // A message without an Object[] payload keeps the stored arrays and just redraws
                // them. The casts expect the String[][] first and the int[][] second, matching
                // receive.
                if (msg.obj instanceof Object[]) {
                    Object[] data = (Object[]) msg.obj;
                    values = (String[][]) data[0];
                    colors = (int[][]) data[1];
                }
                setData();
            }
        }
    }

    @Override
    public void onRemove() {
        // Drops the registration that request creates.
        InstanceRegistry.unregister(this);
    }

    public static final int HANDLER_UPDATE = 1;

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param, or a value that is not an EQBasicStockInfo, keeps the previous stock.
        if (param != null) {
            Object obj = param.getValue();
            if (obj instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) obj;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {
        // Null or non-table replies are ignored, so the grid keeps its last values.
        if (stuffbasestruct == null
                || !(stuffbasestruct instanceof StuffTableStruct)) {
            return;
        }
        if (ids == null) {
            return;
        }
        // Each preallocated one-element row is overwritten by the getData or getDataColor result,
        // which may be null or of any length; setData reads only element 0.
        String[][] newValues = new String[ids.length][1];
        int[][] newColors = new int[ids.length][1];
        StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffbasestruct;
        for (int i = 0; i < ids.length; i++) {
            newValues[i] = stuffTableStruct.getData(ids[i]);
            newColors[i] = stuffTableStruct.getDataColor(ids[i]);
        }
        // Handing the rows to the handler keeps all TextView changes on the handler's thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_UPDATE;
        msg.obj = new Object[] { newValues, newColors };
        handler.sendMessage(msg);
    }

    @Override
    public void request() {
        int instanceid;
        try {
            // Registration happens on every call, before the stock is checked, so it occurs even
            // when nothing is then sent. A full queue gives -1 here.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            if (code != null && !"".equals(code)) {
                // A code of "ABC" produces the content "\r\nstockcode=ABC".
                String coutentValue = "\r\n" + "stockcode" + '=' + code;
                MiddlewareProxy.request(2227, 1253, instanceid, coutentValue);
            }
        }
    }

    public void setData() {
        int dataCount = ids.length;
        // The reply is dropped entirely unless both arrays have exactly ids.length rows; 18 rows
        // against the 19 ids updates nothing.
        if (values != null && colors != null && values.length == dataCount
                && colors.length == dataCount) {
            for (int i = 0; i < dataCount; i++) {
                // Null and empty arrays are skipped before the first element of values and
                // colors is read.
                if (values[i] != null && values[i].length > 0 && colors[i] != null
                        && colors[i].length > 0) {
                    setDataForEach(ids[i],
                            values[i][0],
                            HexinUtils.getTransformedColor(colors[i][0], getContext()));
                }
            }
        }
    }

    public void setDataForEach(int id, String message, int color) {
        TextView textView;
        // Every case looks up its view on each update, so the layout must define all of these ids.
        // The color is applied unchanged, including -1.
        switch (id) {
        case 23:
            textView = (TextView) findViewById(R.id.weimai1_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 13:
            textView = (TextView) findViewById(R.id.zongshou_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 22:
            textView = (TextView) findViewById(R.id.weimai_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 50:
            textView = (TextView) findViewById(R.id.zhenfu_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 19:
            textView = (TextView) findViewById(R.id.jine_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 34352:
            textView = (TextView) findViewById(R.id.weibi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 7:
            textView = (TextView) findViewById(R.id.kaipan_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 34312:
            textView = (TextView) findViewById(R.id.huanshou_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 8:
            textView = (TextView) findViewById(R.id.zuigao_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 34311:
            textView = (TextView) findViewById(R.id.liangbi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 9:
            textView = (TextView) findViewById(R.id.zuidi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 6:
            textView = (TextView) findViewById(R.id.zuoshou_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 38:
            textView =  (TextView) findViewById(R.id.shangzhang_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 92:
            textView = (TextView) findViewById(R.id.zongshizhi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 90:
            textView = (TextView) findViewById(R.id.liutongzhi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 54:
            textView = (TextView) findViewById(R.id.junjia_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 661:
            textView = (TextView) findViewById(R.id.shiyingdong_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 39:
            textView = (TextView) findViewById(R.id.xiadie_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 37:
            textView = (TextView) findViewById(R.id.pingpan_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void unlock() {

    }
}
