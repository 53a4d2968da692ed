package com.evtanix.ui.style.keyboard.keyboard.impl;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

/**
 * 支持数字、字母、符号切换的全功能键盘
 */
public interface IAllSupportKeyboard extends IHXBaseKeyboard {
}
