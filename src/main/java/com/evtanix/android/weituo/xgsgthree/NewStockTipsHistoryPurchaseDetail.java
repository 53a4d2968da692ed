/*
 * Shows the details of one new-stock purchase record. onPageFinishInflate looks up the eight
 * TextViews. parseRuntimeParam then copies the fields of a NewStockInfo carried in a RuntimeParam
 * into them. So the inflate callback has to run before a parameter is parsed, or the view fields
 * are still null.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.NewStockInfo;
import unnamed.RuntimeParam;

public class NewStockTipsHistoryPurchaseDetail extends LinearLayout implements Component {
    // 未中签
    public static final String NOT_OBTAIN_PRIZE = "0";
    // 已中签
    public static final String OBTAIN_PRIZE = "1";
    // 申购日期
    public TextView tvPurchaseDate;
    // 股票名称
    public TextView tvStockName;
    // 股票代码
    public TextView tvStockCode;
    // 申购价格
    public TextView tvPurchasePrice;
    // 申购数量
    public TextView tvPurchaseQuantity;
    //起始配号
    public TextView tvStartNumber;
    //配号数量
    public TextView tvNumberQuantity;
    // 申购状态
    public TextView tvPurchaseState;

    public NewStockTipsHistoryPurchaseDetail(Context context) {
        super(context);
    }

    public NewStockTipsHistoryPurchaseDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String tag) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // Each view is looked up once here and kept in a public field, so parseRuntimeParam can
        // write to it without searching again.
        tvPurchaseDate = (TextView) findViewById(R.id.tv_purchase_date);
        tvStockName = (TextView) findViewById(R.id.tv_stock_name);
        tvStockCode = (TextView) findViewById(R.id.tv_stock_code);
        tvPurchasePrice = (TextView) findViewById(R.id.tv_purchase_price);
        tvPurchaseQuantity = (TextView) findViewById(R.id.tv_purchase_quantity);
        tvStartNumber = (TextView) findViewById(R.id.tv_start_number);
        tvNumberQuantity = (TextView) findViewById(R.id.tv_number_quantity);
        tvPurchaseState = (TextView) findViewById(R.id.tv_purchase_state);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // The parameter is used only when it is non-null, its value type is 31 and its value is a
        // NewStockInfo. Anything else returns without touching the views, so they keep whatever
        // text they already showed.
        if (data != null && data.getValueType() == 31 && data.getValue() instanceof NewStockInfo) {
            NewStockInfo stockInfo = (NewStockInfo) data.getValue();
            tvPurchaseDate.setText(stockInfo.purchaseDate);
            tvStockName.setText(stockInfo.stockName);
            tvStockCode.setText(stockInfo.stockCode);
            tvPurchasePrice.setText(stockInfo.purchasePrice);
            tvPurchaseQuantity.setText(stockInfo.purchaseQuantity);
            tvStartNumber.setText(stockInfo.startNumber);
            tvNumberQuantity.setText(stockInfo.numberQuantity);
            // The state text is written only for state codes "0" and "1". For any other code,
            // including an empty one, tvPurchaseState keeps the text it had from the layout.
            if (NOT_OBTAIN_PRIZE.equals(stockInfo.stateCode) || OBTAIN_PRIZE.equals(stockInfo.stateCode)) {
                tvPurchaseState.setText(stockInfo.purchaseState);
            }
        }
    }
}
