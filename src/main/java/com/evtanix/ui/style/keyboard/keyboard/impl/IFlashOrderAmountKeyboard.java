/*
 * Trade amount keyboard that hands out its editor-mode counterpart through getEditorModeKeyboard.
 */
package com.evtanix.ui.style.keyboard.keyboard.impl;

/**
 * 闪电下单数量键盘，可切换到带输入框的金额模式
 */
public interface IFlashOrderAmountKeyboard extends ITradeAmountKeyboard {

    IFlashOrderAmountEditorKeyboard getEditorModeKeyboard();
}
