/*
 * Shows a stock name between left and right arrow areas and steps cyclically through parallel code
 * and name lists on each click. The lists come from initStockListInfo, either given directly or
 * fetched once from MiddlewareProxy's title label struct when no code list is set yet.
 * currentIndex is the shared cursor into both lists, and it moves only when the listener accepts
 * the change. onFinishInflate must bind the views before stock info is set, because
 * initStockListInfo writes to stockNameTextView; the Component lifecycle methods do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

/**
 * 切换股票的组件，由两个箭头和一个股票名称组成。
 */
public class SwitchStock extends LinearLayout implements Component, View.OnClickListener {

    /**
     * 切换股票过程中的监听
     */
    public interface StockChangeListener {
        /**
         * Return true to accept the switch; false leaves currentIndex and the shown name
         * unchanged.
         */
        boolean onStockChanged(String stockname, String stockcode);
    }

    /**
     * Bound in onFinishInflate; setArrowVisibility shows both arrows only when there is more than
     * one stock.
     */
    public ImageView leftButton;

    public ImageView rightButton;

    /**
     * 显示股票名称的TextView
     */
    public TextView stockNameTextView;

    /**
     * 股票代码和名称列表
     */
    public StringList stockCodeList;
    /**
     * Index-aligned with stockCodeList: the same index gives a stock's code and its name.
     */
    public StringList stockNameList;

    /**
     * These are the click targets; onClick tells them apart by view id.
     */
    public LinearLayout leftWare;
    public LinearLayout rightWare;

    /**
     * 当前股票的索引
     */
    public int currentIndex;

    /**
     * 显示下一支股票的索引
     */
    public int nextIndex;


    /**
     * 切换股票过程中的监听
     */
    public StockChangeListener stockChangeListener;

    public SwitchStock(Context context) {
        super(context);
    }

    public SwitchStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept. It must be set before a click on a list of two or more stocks,
     * since stockChanged calls it directly.
     */
    public void setOnStockChangeListener(StockChangeListener l) {
        this.stockChangeListener = l;
    }

    /**
     * 设置股票信息
     *
     * @param stockInfo 股票信息
     */
    public void initStockListInfo(EQBasicStockInfo stockInfo) {
        // Fetches the lists only while none are set, and updates arrow visibility even when no
        // struct is available; in that case the list stays null and both arrows are hidden.
        if (stockCodeList == null) {
            TitleLabelListStruct tstruct = MiddlewareProxy.getTitleLabelListStruct();
            if (tstruct != null) {
                initStockListInfo(tstruct.getCodes(), tstruct.getNames());
            }
            setArrowVisibility();
        }
        if (stockInfo != null) {
            String stockCode = stockInfo.mStockCode;
            if (stockCode != null && stockCode.length() > 0) {
                // With zero or one code, currentIndex is left as it is; otherwise it is set to the
                // stock's position in the code list.
                if (isValidForAnimation()) {
                    int index = stockCodeList.indexOf(stockInfo.mStockCode);
                    currentIndex = index;
                }
                // The given name is shown whether or not the index changed.
                stockNameTextView.setText(stockInfo.mStockName);
            }
        }
    }

    /**
     * If either list is null, both are replaced with empty lists, so a non-null argument is
     * discarded too. This overload does not update arrow visibility.
     */
    public void initStockListInfo(StringList ccodeList, StringList cnameList) {
        if (ccodeList == null || cnameList == null) {
            ccodeList = new StringList();
            cnameList = new StringList();
        }
        stockCodeList = ccodeList;
        stockNameList = cnameList;
    }

    private void setArrowVisibility() {
        if (leftButton == null || rightButton == null) {
            return;
        }

        if (!isValidForAnimation()) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isValidForAnimation() {
        // Switching needs at least two stocks.
        return stockCodeList != null && stockCodeList.size() > 1;
    }

    @Override
    public void onClick(View v) {
        if (stockCodeList == null) {
            return;
        }

        if (stockCodeList.size() == 1) {
            return;
        }
        if (v.getId() == R.id.right_ware) {
            // Moving right wraps from the last index to the start: with 3 stocks, currentIndex 2
            // gives nextIndex 0.
            if (currentIndex >= stockNameList.size() - 1) {
                nextIndex = 0;
            } else {
                // currentIndex moves only after the listener accepts the switch.
                nextIndex = currentIndex + 1;
            }
            if (stockChanged(nextIndex)) {
                currentIndex = nextIndex;
                changeStockName();
            }
        } else if (v.getId() == R.id.left_ware) {
            // Moving left wraps from the start to the last index: with 3 stocks, currentIndex 0
            // gives nextIndex 2.
            if (currentIndex <= 0) {
                nextIndex = stockNameList.size() - 1;
            } else {
                nextIndex = currentIndex - 1;
            }
            if (stockChanged(nextIndex)) {
                currentIndex = nextIndex;
                changeStockName();
            }
        }
    }

    /**
     * 通知切换股票
     *
     * @return 切换成功:true 切换失败:false
     */
    private boolean stockChanged(int index) {
        // Passes the name and code at the same index, so both lists must stay aligned.
        return stockChangeListener.onStockChanged(stockNameList.getString(index), stockCodeList.getString(index));
    }

    /**
     * 更新stockNameTextView显示的名称
     */
    private void changeStockName() {
        stockNameTextView.setText(stockNameList.getString(currentIndex));
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The name view is optional; the arrow and ware views are cast without a null check.
        View v = findViewById(R.id.curve_stockName);
        if (v != null) {
            stockNameTextView = (TextView) v;
            stockNameTextView.requestFocus();
        }

        leftButton = (ImageView) findViewById(R.id.al_leftbutton);
        rightButton = (ImageView) findViewById(R.id.al_rightbutton);

        leftWare = (LinearLayout) findViewById(R.id.left_ware);
        rightWare = (LinearLayout) findViewById(R.id.right_ware);

        // Click listeners are attached only when both ware views exist in the layout.
        if (leftWare != null && rightWare != null) {
            leftWare.requestFocus();
            rightWare.requestFocus();
            leftWare.setOnClickListener(this);
            rightWare.setOnClickListener(this);
        }

    }

    /**
     * Handles no notification messages and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }
}
