/*
 * Shows four values of an option's underlying security in a row of text views and opens that
 * security's page when tapped. The host sets the stock through parseRuntimeParam. request then
 * buffers a query keyed by the stock's code and market under this view's registry instance id.
 * receive copies the four columns named in IDS from the reply and posts them to the UI thread for
 * setDataToComponent. clearData runs after inflation and on activation and fills every view with
 * "--", which onClick treats as no data, so a tap does nothing until real values arrive.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 期权分时页面标地权信息
 */
public class PanKouBiaoDiQuanInfoComment extends RelativeLayout implements Component, TabNetWorkClient, View.OnClickListener {

    /**
     * 请求的数据 id
     */
    public static final int[] IDS = {55, 10, 4, 34818};
    
    /**
     * views id
     */
    public static final int[] VIEWIDS = { R.id.result1, R.id.result2, R.id.result3, R.id.result4 };
    
    //股票信息基本类
    public EQBasicStockInfo stockInfo;
    
    public PanKouBiaoDiQuanInfoComment(Context context) {
        super(context);
    }

    public PanKouBiaoDiQuanInfoComment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only direct children of the layout are recolored; a TextView nested inside another group
     * keeps its previous color.
     */
    private void initTheme() {
        RelativeLayout view = (RelativeLayout) findViewById(R.id.qiquan_pankou_biaodiquan);
        int count = view.getChildCount();
        int color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(color);
            }
        }
    }

    @Override
    public void onActivity() {
        // Resets every view to "--" so values from the previous stock are not shown before the
        // next reply arrives.
        clearData();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Removes this view from the instance registry that getinstanceid registers it with.
        InstanceRegistry.unregisterInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object obj = param.getValue();

            // A value of any other type leaves stockInfo as it was, so a later request still uses
            // the previous stock.
            if (obj instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) obj;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The whole layout is the click target, so a tap anywhere on it runs onClick.
        setOnClickListener(this);
        clearData();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
    }

    @Override
    public void request() {
        if (stockInfo != null) {
            String stockCode = stockInfo.mStockCode;
            
            // Without a non-empty code no request is buffered and the views keep their current
            // text.
            if (stockCode != null && !"".equals(stockCode)) {
                // For code "X" and market "M" the body is "\r\nstockcode=X\r\nmarketcode=M"; the
                // market is always appended, even when it is null.
                String requestBase = "\r\nstockcode=" + stockCode +"\r\nmarketcode=" + stockInfo.mMarket;
                MiddlewareProxy.addRequestToBuffer(4003, 4004, getinstanceid(), requestBase);
            }
        }
    }

    @Override
    public void onRequestRemove() {
        // Uses the same two ids as request, so the entry that request buffered is the one removed.
        MiddlewareProxy.removeRequestStruct(4003, 4004, getinstanceid());
    }

    /**
     * Registers this view with the instance registry and returns the id it gets; if the registry
     * throws QueueFullException, the trace is printed and 0 is returned.
     */
    public int getinstanceid() {
        int id = 0;

        try {
            id = InstanceRegistry.registerInstance(this);

        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return id;
    }

    @Override
    public void receive(final StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) baseStruct;
            final int size = IDS.length;
            // Row i holds the column for IDS[i] and later fills view VIEWIDS[i]; a column absent
            // from the reply stays null here and becomes "--" in setDataToComponent.
            final String[][] texts = new String[size][];
            final int[][] colors = new int[size][];
            for(int i = 0; i < size; i ++) {
                texts[i] = struct.getData(IDS[i]);
                colors[i] = struct.getDataColor(IDS[i]);
            }
            // The reply is read on the calling thread and only the view updates are posted,
            // because Android views must be changed on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    setDataToComponent(texts, colors);
                }
            });
        }
    }

    /**
     * 设置数据
     *
     * @param datas 显示的数据
     * @param colors 数据显示颜色
     */
    private void setDataToComponent(String[][] datas, int[][] colors) {
        final int size = IDS.length;
        // If either array is null or any length differs from IDS, the whole update is skipped and
        // every view keeps its text.
        if(datas != null && colors != null
                && datas.length == size && colors.length == size && VIEWIDS.length == size) {
            for (int i = 0; i < size; i++) {
                int id = VIEWIDS[i];
                String[] data = datas[i];
                int[] color = colors[i];
                // Only the first entry of each row is shown; a missing row gets "--" with color
                // -1, the same values clearData uses.
                if (data == null) {
                    data = new String[] {"--"};
                }
                if(color == null) {
                    color = new int[] {-1};
                }
                TextView tv = (TextView) findViewById(id);
                tv.setText(data[0]);
                tv.setTextColor(HexinUtils.getTransformedColor(color[0], getContext()));
            }
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        final int size = IDS.length;
        String[][] datas = new String[size][];
        int[][] colors = new int[size][];
        for(int i = 0; i < size; i ++) {
            datas[i] = new String[] { "--" };
            colors[i] = new int[] { -1 };
        }
        setDataToComponent(datas, colors);
    }

    /**
     * 判断股票信息是不是合法信息
     */
    private boolean isValidStockInfo(String s) {
        // An empty string, null and the "--" placeholder all count as invalid.
        if(!TextUtils.isEmpty(s) && !"--".equals(s)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The first and third views hold the code and market taken from the reply, so navigation
        // uses the displayed values, not stockInfo.
        String code = (String) ((TextView)findViewById(R.id.result1)).getText();
        String market = (String) ((TextView)findViewById(R.id.result3)).getText();

        if(isValidStockInfo(code) && isValidStockInfo(market)){
            // Builds a goto action carrying a stock info made from those two values, marks the
            // parameter with setUsedForAll and hands the action to the middleware to run.
            EQAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, null);
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(code, market);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }
}
