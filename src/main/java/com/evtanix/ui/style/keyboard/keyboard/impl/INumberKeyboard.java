/*
 * Base keyboard whose hide key and decimal point key can each be given their own KeyBinder.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;

import unnamed.KeyBinder;

/**
 * 数字键盘：可替换隐藏键与小数点键的处理
 */
public interface INumberKeyboard extends IHXBaseKeyboard {

    void setHideKeyBinder(KeyBinder keyBinder);

    void setPointKeyBinder(KeyBinder keyBinder);
}
