/*
 * Shows a grid of quote fields for one stock, filling labelled TextViews from a table reply keyed
 * by numeric field ids. parseRuntimeParam stores the stock, and request sends its code under an
 * instance id taken from InstanceRegistry. receive copies the reply into row arrays that run
 * parallel to ids and posts them to UIHandler. The handler stores them in values and colors and
 * calls setData, which sends each row to the matching view through setDataForEach. onFinishInflate
 * reads a function switch once; when it is 0, it relabels the two share rows and hides three
 * valuation rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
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
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * @description 行情个股详情--数据table
 */
public class GGDetailPriceTable extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener {
    /**
     * This and the other label and value view fields below are assigned only in onFinishInflate,
     * and only when wjstype is 0; otherwise they stay null.
     */
    public TextView shiyinglv;

    public TextView shijinglv;

    public TextView liutongzh;

    public TextView shiyinglv_value;

    public TextView shijinglv_value;

    public TextView liutongzhi_value;

    // 总股本
    public TextView zongguben;

    // 流通股
    public TextView liutonggu;

    /**
     * Built with Handler's no-argument constructor, so it posts to the Looper of the thread that
     * ran the constructor; setData runs there whichever thread calls receive.
     */
    public UIHandler handler;

    public EQBasicStockInfo stockInfo;

    /**
     * Latest rows from receive, one row per entry of ids in the same order; only UIHandler assigns
     * this field.
     */
    public String[][] values;

    /**
     * Raw color codes parallel to values; setData passes each one through
     * HexinUtils.getTransformedColor before it reaches a view.
     */
    public int[][] colors;

    /**
     * Stays 0 until onFinishInflate overwrites it with the "wenjiaosuo" function value, whose
     * default there is 10000; only onFinishInflate reads it.
     */
    public int wjstype = 0;

    public GGDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor calls init, because setData reads ids.length without a null check and
        // receive posts to handler.
        init();
    }

    public GGDetailPriceTable(Context context) {
        super(context);
        init();
    }

    public GGDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        handler = new UIHandler();
        initIds();
    }

    public void initIds() {
        // Each id's position sets its row index in receive and setData, so reordering is harmless
        // as long as setDataForEach keeps a case for every id. There are 23 entries, so both row
        // arrays must have 23 rows.
        ids = new int[] {
                69, // 涨停
                70, // 跌停
                34311, // 量比
                54, // 均价
                34312, // 换手率
                7, // 今开
                50, // 振幅
                8, // 最高
                53, // 委比
                9, // 最低
                13, // 总手
                14, // 外盘
                19, // 金额
                15, // 内盘
                407, // 流通股
                34306, // 流通值
                402, // 总股本
                34307, // 总市值
                34304, // 市盈率
                34305, // 市净率
                127, // 成交方式
                89, // 交易状态
                195 // 成交数量
        };
    }

    public int[] ids;

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE) {
                // If obj is not an Object[], the stored arrays are kept and setData simply redraws
                // the previous rows. The casts rely on receive putting the String[][] first and
                // the int[][] second.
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
        // Releases the registration made by getInstanceid during request.
        InstanceRegistry.unregister(this);
    }

    public static final int HANDLER_UPDATE = 1;

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param, or a value of any other type, leaves stockInfo unchanged, so the earlier
        // stock stays the request target.
        if (param != null) {
            Object obj = param.getValue();
            if (obj instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) obj;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {
        // Anything that is not a StuffTableStruct, null included, is dropped and the views keep
        // their current text.
        if (stuffbasestruct == null
                || !(stuffbasestruct instanceof StuffTableStruct)) {
            return;
        }
        if (ids == null) {
            return;
        }
        // The one-element rows allocated here are replaced by whatever getData and getDataColor
        // return for each id. That may be null, empty or longer than one; only element 0 is shown
        // later.
        String[][] newValues = new String[ids.length][1];
        int[][] newColors = new int[ids.length][1];
        StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffbasestruct;
        for (int i = 0; i < ids.length; i++) {
            newValues[i] = stuffTableStruct.getData(ids[i]);
            newColors[i] = stuffTableStruct.getDataColor(ids[i]);
        }
        // The rows are posted rather than drawn here, so the views are touched only on the
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_UPDATE;
        msg.obj = new Object[] { newValues, newColors };
        handler.sendMessage(msg);
    }

    @Override
    public void request() {
        // Nothing is sent until parseRuntimeParam has supplied a stock with a non-empty code. A
        // code of "ABC" gives the content "\r\nstockcode=ABC".
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            if (code != null && !"".equals(code)) {
                String coutentValue = "\r\n" + "stockcode" + '=' + code;
                // getInstanceid registers this view again on each call, and passes 0 when the
                // registry reports a full queue.
                MiddlewareProxy.request(2219, 1236, getInstanceid(), coutentValue);
            }
        }
    }

    public void setData() {
        int dataCount = ids.length;
        // A reply whose row counts differ from ids is ignored as a whole. For example, 22 value
        // rows against the 23 ids draws nothing.
        if (values != null && colors != null && values.length == dataCount
                && colors.length == dataCount) {
            for (int i = 0; i < dataCount; i++) {
                // Missing or empty value or color arrays leave the previous text on screen for
                // that field.
                if (values[i] != null && values[i].length > 0 && colors[i] != null &&
                        colors[i].length > 0) {
                    setDataForEach(ids[i], values[i][0],
                            HexinUtils.getTransformedColor(colors[i][0], getContext()));
                }
            }
        }
    }

    public void setDataForEach(int id, String message, int color) {
        // A transformed color of -1 is replaced by the theme's dark text color. Since -1 as an
        // ARGB int is opaque white, that exact color is never applied to a field here.
        if (color == -1) {
            color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        TextView textView;
        // Each case looks up its view by resource id on every update, so the inflated layout must
        // contain every id used below.
        switch (id) {
        case 13:
            textView = (TextView) findViewById(R.id.zongshou_value);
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

        case 53:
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

        case 15:
            textView = (TextView) findViewById(R.id.neipan_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 14:
            textView = (TextView) findViewById(R.id.waipan_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 54:
            textView = (TextView) findViewById(R.id.junjia_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 69:
            textView = (TextView) findViewById(R.id.zhangting_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 70:
            textView = (TextView) findViewById(R.id.dieting_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        // When onFinishInflate has hidden this row, the text is still set, but visibility is left
        // untouched and the row stays GONE.
        case 34304:
            textView = (TextView) findViewById(R.id.shiyinglv_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        case 407:
            textView = (TextView) findViewById(R.id.liutonggu_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 402:
            textView = (TextView) findViewById(R.id.zongguben_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 34306:
            textView = (TextView) findViewById(R.id.liutongzhi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 34307:
            textView = (TextView) findViewById(R.id.zongshizhi_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;
        case 34305:
            textView = (TextView) findViewById(R.id.shijinglv_value);
            textView.setText(message);
            textView.setTextColor(color);
            break;

        // The trade-method row and separator5 are made visible only once a value for 127 arrives.
        // Nothing in this class hides them again.
        case 127:
            findViewById(R.id.separator5).setVisibility(
                    View.VISIBLE);
            TextView trans_method_tv = (TextView) findViewById(R.id.trans_method);
            TextView trans_method_value_tv = (TextView) findViewById(R.id.trans_method_value);
            trans_method_value_tv.setText(message);
            trans_method_value_tv.setTextColor(color);
            (trans_method_tv).setVisibility(
                    View.VISIBLE);
            (trans_method_value_tv).setVisibility(
                   View.VISIBLE);
            break;
        // Same pattern as 127, without a separator: the label and the value both become visible on
        // the first value.
        case 195:
            TextView trade_num_tv = (TextView) findViewById(R.id.trade_num);
            TextView trade_num_value_tv = (TextView) findViewById(R.id.trade_num_value);
            trade_num_value_tv.setText(message);
            trade_num_value_tv.setTextColor(color);
            (trade_num_tv).setVisibility(
                    View.VISIBLE);
            (trade_num_value_tv).setVisibility(
                   View.VISIBLE);
            break;
        // The status label and value become visible when a value for 89 arrives and stay visible
        // afterwards.
        case 89:
            TextView st = (TextView) findViewById(R.id.trans_status);
            TextView tv = (TextView) findViewById(R.id.trans_status_value);
            tv.setText(message);
            tv.setTextColor(color);
            (st).setVisibility(View.VISIBLE);
            (tv).setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private int getInstanceid() {
        // Returns 0 when register throws QueueFullException, after printing the stack trace.
        int ret = 0;
        try {
            ret = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViewById can reach the child views here because onFinishInflate runs after the
        // layout's children have been inflated.
        wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "wenjiaosuo", 10000);
        // 按功能开关改用份额文案，并隐藏市盈率、市净率、流通值
        if (wjstype == 0) {
            // Only the label texts change; the value views for 402 and 407 are still filled by
            // setDataForEach as usual.
            zongguben = (TextView) findViewById(R.id.zongguben);
            zongguben.setText("总份额数");

            liutonggu = (TextView) findViewById(R.id.liutonggu);
            liutonggu.setText("流通份额");

            shiyinglv = (TextView) findViewById(R.id.shiyinglv);
            shiyinglv.setVisibility(View.GONE);
            shiyinglv_value = (TextView) findViewById(R.id.shiyinglv_value);
            shiyinglv_value.setVisibility(View.GONE);

            shijinglv = (TextView) findViewById(R.id.shijinglv);
            shijinglv.setVisibility(View.GONE);
            shijinglv_value = (TextView) findViewById(R.id.shijinglv_value);
            shijinglv_value.setVisibility(View.GONE);

            liutongzh = (TextView) findViewById(R.id.liutongzhi);
            liutongzh.setVisibility(View.GONE);
            liutongzhi_value = (TextView) findViewById(R.id.liutongzhi_value);
            liutongzhi_value.setVisibility(View.GONE);
        }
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
