/*
 * Shows one stock's name, latest price and change rate in a header row, from either a real-time
 * subscription or chart cursor values. request subscribes under this view's registered instance
 * id. receive checks that a reply's table belongs to the current stock, builds FenShiHeadLineData
 * from it and posts mRunnabler so notifyDataChange updates the text on the UI thread. update
 * writes cursor values straight into the views and sets mCurveVisible, and while that flag is true
 * notifyDataChange ignores real-time data. onForeground resubscribes and repaints, onBackground
 * unregisters, and onRemove also cancels a pending repaint.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ColorTextItem;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.FenShiHeadLineData;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class DXJLFenshiHead extends LinearLayout implements DataReceiver {
    /**
     * Row indices into FenShiHeadLineData cell values and colors; row 1 is never read here.
     */
    public static final int INDEX_PRICE = 0;
    public static final int INDEX_ZHANGDIEFU = 2;

    /**
     * Positions in the cursor item list; update needs at least four items to reach index 3.
     */
    public static final int CURSOR_DATA_INDEX_PRICE = 2;
    public static final int CURSOR_DATA_INDEX_ZHANGDIEFU = 3;
    public TextView mName;
    public TextView mZf;
    public TextView mZuixin;
    public TextView mZfValuetxt;
    public TextView mZuixinValuetxt;
    public FenShiHeadLineData mFenShiHeadLineData;
    public EQBasicStockInfo mStockInfo;
    public TextView mGotoFenshiTextView;
    /**
     * While true, real-time repaints are skipped so cursor values stay on screen.
     */
    public boolean mCurveVisible = false;
    public Runnable mRunnabler = null;

    public DXJLFenshiHead(Context context) {
        super(context);
        init();

        // The runnable reads mFenShiHeadLineData when it runs, so it shows whichever reply was
        // stored last, not the one that posted it.
        mRunnabler = new Runnable() {
            @Override
            public void run() {
                notifyDataChange(mFenShiHeadLineData);
            }
        };
    }

    /**
     * Gives null when the row has no data or is shorter than col, e.g. col 0 of an empty row.
     */
    private String getData(StuffTableStruct wltable, int row, int col) {
        String[] tmp = wltable.getData(row);
        if (tmp != null && tmp.length > col) { return tmp[col]; }
        return null;
    }

    private void notifyDataChange(FenShiHeadLineData data) {
        if (data == null) { return; }

        // The stock check drops a late reply for a stock replaced through setStock or
        // request(stockInfo).
        if (!mCurveVisible && mStockInfo != null && mStockInfo.isSameStockInfo(data.getStockInfo())) {

            String[][] tmpTableData = data.getCellValues();
            if (tmpTableData != null) {

                // Expects at least three rows; the color for each value comes from the same row,
                // first column.
                String[] newValueArr = tmpTableData[INDEX_PRICE];
                String[] newZdfArr = tmpTableData[INDEX_ZHANGDIEFU];
                if (newValueArr != null && newValueArr.length > 0) {
                    // Text and color are rewritten only when the value has changed.
                    if (!TextUtils.equals(mZuixinValuetxt.getText(), newValueArr[0])) {
                        mZuixinValuetxt.setText(newValueArr[0]);
                        mZuixinValuetxt.setTextColor(transColor(data.getCellColors()[INDEX_PRICE][0]));
                    }
                }
                if (newZdfArr != null && newZdfArr.length > 0) {
                    if (!TextUtils.equals(mZfValuetxt.getText(), newZdfArr[0])) {
                        mZfValuetxt.setText(newZdfArr[0]);
                        mZfValuetxt.setTextColor(transColor(data.getCellColors()[INDEX_ZHANGDIEFU][0]));
                    }
                }
                // Restores the label, which update may have replaced with a cursor label.
                mZuixin.setText(getResources().getString(R.string.zuixin));
            }

        }
    }

    /**
     * Only opaque pure red and opaque pure green map to the theme's curve colors; e.g. 0xFFFF0000
     * gives the theme red, and any other value gives the cursor color.
     */
    public static int transColor(int tmpcolor) {
        int color;
        if (tmpcolor == 0xFFFF0000) {
            color = ThemeManager.getCurveColor("red");
        } else if (tmpcolor == 0xFF00FF00) {
            color = ThemeManager.getCurveColor("green");
        } else {
            color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_cursor);
        }
        return color;
    }

    public void init() {
        // Inflated without a parent and then added, so the findViewById calls below search this
        // added child.
        LinearLayout mLinearLayout=(LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.dxjl_fenshi_head, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mLinearLayout,params);

        mName = (TextView) findViewById(R.id.name);
        mZf = (TextView) findViewById(R.id.zf);
        mZuixin = (TextView) findViewById(R.id.zx);
        mZfValuetxt = (TextView) findViewById(R.id.zfvalue);
        mZuixinValuetxt = (TextView) findViewById(R.id.zxvalue);

        mGotoFenshiTextView = (TextView) findViewById(R.id.gotoFenshi);
        mGotoFenshiTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks before any stock is set do nothing.
                if (null == mStockInfo) {
                    return;
                }

                // Opens another frame for the current stock in its market, passing the stock info
                // and pushing the frame directly onto the stack.
                EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(
                        1, 2205, (byte) 1,
                        mStockInfo.mMarket);
                action.setParam(new EQGotoParam(1,
                        mStockInfo)); // 传递股票信息
                action.setAddToStackDirect(true);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.item_background));
        mName.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_fenshi_stock_text));
        mZf.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
        mZuixin.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
        mGotoFenshiTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
    }

    /**
     * Unlike onRemove, this keeps any posted runnable, which still repaints if it runs.
     */
    public void onBackground() {
        InstanceRegistry.unregister(this);
    }

    public void onForeground() {
        // request also sets the name text, theming follows, and then the last held data is
        // repainted.
        request(mStockInfo);
        initTheme();
        notifyDataChange(mFenShiHeadLineData);
    }

    public void onRemove() {
        InstanceRegistry.unregister(this);
        UiThreadHelper.remove(mRunnabler);
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl instanceof StuffTableStruct) {
            StuffTableStruct wltable = (StuffTableStruct) wl;
            // Code, market and name are read from column 0 of fixed rows; a missing row yields
            // null in the built stock info.
            String code = getData(wltable, 55, 0);
            String market = getData(wltable, 4, 0);
            String name = getData(wltable, 34338, 0);
            EQBasicStockInfo cur_stock = new EQBasicStockInfo(code, market, name);
            if (mStockInfo != null && mStockInfo.isSameStockInfo(cur_stock)) {
                // The data is replaced for each matching reply, and a repaint is posted only when
                // fillFromStruct succeeds.
                mFenShiHeadLineData = new FenShiHeadLineData(mStockInfo, 1);
                if (mFenShiHeadLineData.fillFromStruct(wltable)) {
                    UiThreadHelper.post(mRunnabler);
                }
            }

        }
    }

    @Override
    public void request() {
        if (mStockInfo != null) {
            String stockcode = mStockInfo.mStockCode;
            mName.setText(mStockInfo.mStockName);
            if (!TextUtils.isEmpty(stockcode)) {
                // The request body is CRLF-separated key=value pairs; with an empty code nothing
                // is sent, though the name is still shown.
                String reqText = "\r\nstockcode=" + stockcode + "\r\nmarketcode=" + mStockInfo.mMarket;
                // The request is only buffered until the flush below sends it.
                MiddlewareProxy.justAddRequestToBufferForRealdata(2235, 1269,
                        InstanceRegistry.getInstanceIdQuietly(this), reqText);
                MiddlewareProxy.requestFlush(false);
            }
        }
    }

    /**
     * Only stores the stock; unlike request(stockInfo), it neither subscribes nor sets the name.
     */
    public void setStock(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
    }

    public void setmCurveVisible(boolean mCurveVisible) {
        this.mCurveVisible = mCurveVisible;
    }

    public void update(List<ColorTextItem> items, boolean show) {
        // The flag is set even when the list is too short to update anything.
        mCurveVisible = show;
        if (items != null && items.size() > CURSOR_DATA_INDEX_ZHANGDIEFU) {
            String st1 = items.get(CURSOR_DATA_INDEX_PRICE).getText();
            String st2 = items.get(CURSOR_DATA_INDEX_ZHANGDIEFU).getText();
            // Items are used only when the text at index 3 equals the zhangfu string; any other
            // list is ignored.
            if (!getResources().getString(R.string.zhangfu).equals(st2)) {
                return;
            }
            mZfValuetxt.setText(st1);
            mZfValuetxt.setTextColor(items.get(CURSOR_DATA_INDEX_PRICE).getValueColor());
            mZuixinValuetxt.setTextColor(items.get(CURSOR_DATA_INDEX_PRICE).getValueColor());
            mZuixinValuetxt.setText(items.get(CURSOR_DATA_INDEX_PRICE).getValue());
            mZf.setText(st2);
            mZuixin.setText(st1);

            String subText = items.get(CURSOR_DATA_INDEX_ZHANGDIEFU).getValue();
            // With the curve hidden, a leading plus is dropped, so "+1.23%" shows as "1.23%".
            if (!show && subText != null && subText.startsWith("+")) {
                subText = subText.substring(1, subText.length());
            }
            mZfValuetxt.setText(subText);
            mZfValuetxt.setTextColor(items.get(CURSOR_DATA_INDEX_ZHANGDIEFU).getValueColor());
        }
    }

    /**
     * Replaces the stock and subscribes to it in one call.
     */
    public void request(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
        request();
    }
}
