/*
 * Base keyboard for stock search that is told which StockSearchKeyboardType to show first, and
 * that reports each switch to a listener with both the new type and the previous one.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

/**
 * 股票搜索键盘：数字、字母、中文键盘之间切换
 */
public interface IStockSearchKeyboard extends IHXBaseKeyboard {

    void setFirstSelectKeyboard(StockSearchKeyboardType firstSelectType);

    void setOnKeyboardSwitchListener(OnKeyboardTypeSwitchListener listener);

    interface OnKeyboardTypeSwitchListener {
        void onKeyboardTypeSwitch(StockSearchKeyboardType selectedType, StockSearchKeyboardType previousType);
    }
}
