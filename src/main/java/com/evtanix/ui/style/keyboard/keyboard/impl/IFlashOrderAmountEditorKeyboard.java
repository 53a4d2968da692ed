/*
 * Trade amount keyboard for entering an order by amount: it takes a key height, links scrolling to
 * views, and reads live account money and stock price values together with a unit.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

import android.view.View;

import androidx.lifecycle.LiveData;

/**
 * 闪电下单按金额输入的键盘：由可用资金与股价算出委托数量
 */
public interface IFlashOrderAmountEditorKeyboard extends ITradeAmountKeyboard {

    void setKeyHeight(int keyHeight);

    void linkScrollerAndTopView(View topView, View lastDecorView);

    void setAmountCalculateLiveData(LiveData<Double> accountMoney, LiveData<Double> stockPrice, int unit);
}
