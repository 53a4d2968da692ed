/*
 * Shows a header with price, change, change-rate and one more field, taken by position from a
 * values array. Missing or empty entries are replaced by a default string. init, called from
 * onFinishInflate, must run before handleTransactionHeadDataChange or clearData, because both use
 * the text views and defaultStr. Data updates reach the views through UiThreadHelper2, and tvFC is
 * shown only when the market and value checks allow it. Entry 4 is kept in jyfsStr so callers can
 * test it with isJyfsB.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.MarketUtils;
import unnamed.UiThreadHelper2;

public class TransactionHeadView extends LinearLayout {
    /**
     * Seven ids. handleTransactionHeadDataChange reads values at positions 0 to 6.
     */
    public static final int[] STOCK_HEAD_DATA_IDS = {
            10,
            34318,
            34315,
            160,
            34839,
            34393,
            34338,
    };
    public String defaultStr;
    public String jyfsStr;
    public TextView tvPrice;
    public TextView tvZD;
    public TextView tvZF;
    public TextView tvFC;

    public TransactionHeadView(Context context) {
        super(context);
    }

    public TransactionHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        tvPrice = findViewById(R.id.tv_price);
        tvZD = findViewById(R.id.tv_zd);
        tvZF = findViewById(R.id.tv_zf);
        tvFC = findViewById(R.id.tv_fc);
        defaultStr = getContext().getString(com.evtanix.biometric.R.string.default_value);
    }

    /**
     * Returns the fallback for a null array, a negative or out-of-range index, or an empty entry.
     * For example, values {"1.2", ""} with index 1 gives the fallback, and with index 5 also gives
     * the fallback.
     */
    private String getDefaultValue(String[] values, int index, String defaultStr) {
        if (values == null || index < 0) {
            return defaultStr;
        }
        if (values.length <= index) {
            return defaultStr;
        }
        if (TextUtils.isEmpty(values[index])) {
            return defaultStr;
        }
        return values[index];
    }

    /**
     * Does nothing without a stock code, or when ids or colors is null or ids is empty. values may
     * be null, in which case every field shows defaultStr. colors must hold indexes 1 and 2.
     */
    public void handleTransactionHeadDataChange(EQBasicStockInfo stockInfo, int[] ids, final String[] values, final int[] colors) {
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
            return;
        }
        if (ids == null || colors == null || ids.length < 1) {
            return;
        }
        // Uses "" as the fallback rather than defaultStr, so isJyfsB stays false when entry 4 is
        // missing. The field is set on the caller's thread before the UI update runs.
        jyfsStr = getDefaultValue(values,4,"");
        final String price = getDefaultValue(values, 0, defaultStr);
        final String zd = getDefaultValue(values, 1, defaultStr);
        final String zf = getDefaultValue(values, 2, defaultStr);
        final String fc = getDefaultValue(values, 3, defaultStr);
        final String mjlx = getDefaultValue(values, 5, defaultStr);
        final String jyfs = getDefaultValue(values, 6, defaultStr);

        UiThreadHelper2.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                setDataText(tvPrice, price, Color.BLACK);
                setDataText(tvZD, zd, colors[1]);
                setDataText(tvZF, zf, colors[2]);
                setDataText(tvFC, fc, Color.RED);
                // tvFC is hidden when the market is unsupported, when mjlx is empty or a dash, or
                // when jyfs satisfies isSZSAandD.
                if (!MarketUtils.isSupportedMarket(stockInfo.mMarket) || MarketUtils.isEmptyOrDash(mjlx) || MarketUtils.isSZSAandD(jyfs)) {
                    tvFC.setVisibility(View.GONE);
                } else {
                    tvFC.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isJyfsB(){
        return TextUtils.equals("B",jyfsStr);
    }

    /**
     * Sets the views directly on the caller's thread, unlike the data handler.
     */
    public void clearData() {
        jyfsStr = "";
        setDataText(tvPrice, defaultStr, Color.BLACK);
        setDataText(tvZD, defaultStr, Color.BLACK);
        setDataText(tvZF, defaultStr, Color.BLACK);
        setDataText(tvFC, defaultStr, Color.RED);
        tvFC.setVisibility(View.GONE);
    }

    private void setDataText(TextView tv, String value, int color) {
        tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
        tv.setText(value);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
