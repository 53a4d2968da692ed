package com.evtanix.ui.style.keyboard.keyboard.impl;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

/**
 * 经典交易键盘
 */
public interface IClassicTradeKeyboard extends IHXBaseKeyboard {
}
