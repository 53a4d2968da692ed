/*
 * Base keyboard for order quantities; the Calculator set on it turns a float factor into a
 * quantity through calculate.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

/**
 * 委托数量键盘：全仓、半仓等按键按计算器给出的数量填入
 */
public interface ITradeAmountKeyboard extends IHXBaseKeyboard {

    void setCalculator(Calculator calculator);

    /**
     * 按可用数量的比例算出委托数量
     */
    interface AmountCalculator {
        long calculate(float factor);
    }

    interface Calculator extends AmountCalculator {
    }
}
