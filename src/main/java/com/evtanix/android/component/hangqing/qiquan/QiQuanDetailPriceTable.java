/*
 * Shows an option's detailed quote table together with figures for its underlying security. Two
 * inner receivers read the shared stockInfo: request() buffers one table request for each
 * (4003/1236 for the fields in IDS, 4003/4004 for those in IDS_STOCK) and then flushes both
 * together. Each receiver copies the texts and colors for its id list into a TableData and sends
 * it to mHandler, so the views are touched only on the main thread. There setData or setStockData
 * checks the row count and passes each field to setDataForEach, which maps a field id to its
 * TextView.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 详细报价
 */

public class QiQuanDetailPriceTable extends RelativeLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * 请求权证详情
     */
    public QiQuanClient mQiQuanClient;
    /**
     * 请求标的详情
     */
    public QiQuanBiaoDiClient mQiQuanBiaoDIClient;
    /**
     * 股票信息
     */
    public EQBasicStockInfo stockInfo;

    /**
     * Row i of a TableData built from this list belongs to IDS[i], so the order here and in
     * QiQuanClient.receive must stay the same. Every id has a case in setDataForEach; an id
     * without one would be dropped silently.
     */
    public static final int[] IDS = new int[]{53, 34311, 34318, 7, 50, 6, 49, 8, 13, 9, 19, 72, 66, 69, 70, 14, 15,
            283, 280
    };

    /**
     * Fields for the underlying security, read by QiQuanBiaoDiClient; every id has a case in
     * setDataForEach.
     */
    public static final int[] IDS_STOCK = new int[]{55, 4, 10, 34818};

    /**
     * Rows run parallel to the id list that filled them, each holding the arrays returned by
     * getData and getDataColor; only element 0 of a row is shown.
     */
    public class TableData {
        public String[][] texts;
        public int[][] colors;
    }

    /**
     * Message kinds: HANDLER_UPDATE carries option rows (19, matching IDS) and
     * HANDLER_UPDATE_STOCK carries underlying rows (4, matching IDS_STOCK).
     */
    public static final int HANDLER_UPDATE = 1;
    public static final int HANDLER_UPDATE_STOCK = 2;
    /**
     * UI线程
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // HANDLER_UPDATE has no break, so its TableData also reaches setStockData; there the row
        // count 19 differs from IDS_STOCK's 4, and it returns without changing anything.
        @Override
        public void handleMessage(Message msg) {
            TableData tableData = null;
            switch (msg.what) {
                case HANDLER_UPDATE:
                    tableData = (TableData) msg.obj;
                    setData(tableData);
                case HANDLER_UPDATE_STOCK:
                    tableData = (TableData) msg.obj;
                    setStockData(tableData);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every constructor calls init, so both clients exist before request or onRemove can be
     * called.
     */
    public QiQuanDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public QiQuanDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QiQuanDetailPriceTable(Context context) {
        super(context);
        init();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {

    }

    /**
     * Creates the two inner receivers; being inner classes, they read stockInfo and post to
     * mHandler of this table.
     */
    public void init() {
        mQiQuanClient = new QiQuanClient();
        mQiQuanBiaoDIClient = new QiQuanBiaoDiClient();
    }

    /**
     * Unregisters both receivers so replies that arrive after removal are no longer delivered to
     * them.
     */
    @Override
    public void onRemove() {
        mQiQuanBiaoDIClient.remove();
        mQiQuanClient.remove();
    }

    /**
     * Only an EQBasicStockInfo value is kept; any other value leaves the previous stockInfo in
     * place, and the clients send nothing until it is set.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object obj = param.getValue();
            if (obj instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) obj;
            }
        }

    }

    @Override
    public void receive(StuffBaseStruct struct) {

    }

    /**
     * Both clients only add to the middleware buffer, so the flush must come after both calls for
     * the two requests to be sent.
     */
    @Override
    public void request() {
        mQiQuanClient.request();
        mQiQuanBiaoDIClient.request();
        MiddlewareProxy.requestFlush(false);
    }


    @Override
    public void unlock() {

    }


    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * 请求详情数据
     */
    public class QiQuanClient implements DataReceiver {

        /**
         * Registers again on each call, so every request gets a fresh id; 0 is returned when the
         * registry is full.
         */
        private int getInstanceid() {
            int instance = 0;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }


        /**
         * Runs on the thread that delivers the reply, so it only builds a TableData and leaves the
         * view work to mHandler on the main thread.
         */
        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct == null) {
                return;
            }

            if (struct instanceof StuffTableStruct) {
                String[][] texts = new String[IDS.length][1];
                int[][] colors = new int[IDS.length][1];
                StuffTableStruct table = (StuffTableStruct) struct;
                // A null row from getData is kept as null and skipped later in setData.
                for (int i = 0; i < IDS.length; i++) {
                    texts[i] = table.getData(IDS[i]);
                    colors[i] = table.getDataColor(IDS[i]);
                }
                TableData data = new TableData();
                data.colors = colors;
                data.texts = texts;
                Message msg = Message.obtain();
                msg.what = HANDLER_UPDATE;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Does nothing without a stock code; the body starts with CRLF and stays in the buffer
         * until requestFlush.
         */
        @Override
        public void request() {
            if (stockInfo == null) {
                return;
            }
            String code = stockInfo.mStockCode;
            if (code == null || "".equals(code)) {
                return;
            }
            String content = "\r\nstockcode=" + code;
            MiddlewareProxy.addRequestToBuffer(4003, 1236, getInstanceid(), content);
        }

        public void remove() {
            InstanceRegistry.unregister(this);
        }


    }

    /**
     * 标的证券
     */
    public class QiQuanBiaoDiClient implements DataReceiver {

        /**
         * Same registration rule as in QiQuanClient: a new id per call, 0 when the queue is full.
         */
        private int getInstanceid() {
            int instance = 0;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }


        /**
         * Mirrors QiQuanClient.receive, but reads the IDS_STOCK fields and tags the message
         * HANDLER_UPDATE_STOCK, so setStockData fills the underlying rows.
         */
        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct == null) {
                return;
            }

            if (struct instanceof StuffTableStruct) {
                String[][] texts = new String[IDS_STOCK.length][1];
                int[][] colors = new int[IDS_STOCK.length][1];
                StuffTableStruct table = (StuffTableStruct) struct;
                for (int i = 0; i < IDS_STOCK.length; i++) {
                    texts[i] = table.getData(IDS_STOCK[i]);
                    colors[i] = table.getDataColor(IDS_STOCK[i]);
                }
                TableData data = new TableData();
                data.colors = colors;
                data.texts = texts;
                Message msg = Message.obtain();
                msg.what = HANDLER_UPDATE_STOCK;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Uses the same code and frame as QiQuanClient but page id 4004, so it returns the
         * underlying security's table instead of the option's.
         */
        @Override
        public void request() {
            if (stockInfo == null) {
                return;
            }
            String code = stockInfo.mStockCode;
            if (code == null || "".equals(code)) {
                return;
            }
            String content = "\r\nstockcode=" + code;
            MiddlewareProxy.addRequestToBuffer(4003, 4004, getInstanceid(), content);
        }

        public void remove() {
            InstanceRegistry.unregister(this);
        }


    }


    /**
     * Rejects data whose row count is not IDS.length (19), so a stock TableData with 4 rows is
     * ignored here. Each non-null row shows its first text, with the server color converted by
     * HexinUtils.getTransformedColor.
     */
    public void setData(TableData data) {
        int childCount = IDS.length;
        if (data == null || data.texts == null || data.colors == null) {
            return;
        }
        if (data.texts.length != childCount || data.colors.length != childCount) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            if (data.texts[i] != null) {
                setDataForEach(IDS[i], data.texts[i][0], HexinUtils.getTransformedColor(data.colors[i][0], getContext()));
            }
        }
    }

    /**
     * A color of -1 is replaced with the theme's dark text color. An id with no case changes
     * nothing, and each case expects its TextView id to exist in the inflated layout.
     */
    public void setDataForEach(int id, String text, int color) {
        TextView t = null;
        //默认字体颜色
        if (color == -1) {
            color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        switch (id) {
            case 283:
                t = (TextView) findViewById(R.id.xingquanri_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 280:
                t = (TextView) findViewById(R.id.xingquanjiage_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 34818:
                t = (TextView) findViewById(R.id.biaodizhangfu_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 10:
                t = (TextView) findViewById(R.id.biaodixianjia_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 55:
                t = (TextView) findViewById(R.id.biaodizhengquan_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 4:
                t = (TextView) findViewById(R.id.biaodizhengquan_stock);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 53:
                t = (TextView) findViewById(R.id.weibi_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 34311:
                t = (TextView) findViewById(R.id.liangbi_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 13:
                t = (TextView) findViewById(R.id.zongshou_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 9:
                t = (TextView) findViewById(R.id.zuidi_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 7:
                t = (TextView) findViewById(R.id.kaipan_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 8:
                t = (TextView) findViewById(R.id.zuigao_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 50:
                t = (TextView) findViewById(R.id.zhengfu_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 6:
                t = (TextView) findViewById(R.id.zuoshou_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 49:
                t = (TextView) findViewById(R.id.xianshou_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 34318:
                t = (TextView) findViewById(R.id.zhangdie_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 19:
                t = (TextView) findViewById(R.id.jine_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 14:
                t = (TextView) findViewById(R.id.waipan_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 15:
                t = (TextView) findViewById(R.id.neipan_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 69:
                t = (TextView) findViewById(R.id.zhangting_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 70:
                t = (TextView) findViewById(R.id.dieting_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 72:
                t = (TextView) findViewById(R.id.jinjie_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            case 66:
                t = (TextView) findViewById(R.id.zuojie_value);
                t.setText(text);
                t.setTextColor(color);
                break;
            default:
                break;
        }
    }

    /**
     * Same checks as setData but against IDS_STOCK, so only a 4-row TableData is shown.
     */
    public void setStockData(TableData data) {
        int childCount = IDS_STOCK.length;
        if (data == null || data.texts == null || data.colors == null) {
            return;
        }
        if (data.texts.length != childCount || data.colors.length != childCount) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            if (data.texts[i] != null) {
                setDataForEach(IDS_STOCK[i], data.texts[i][0], HexinUtils.getTransformedColor(data.colors[i][0], getContext()));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
