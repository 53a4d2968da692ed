package com.evtanix.android.inputmanager;

import unnamed.KeyboardHeightProvider;

/**
 * 系统键盘
 */
public interface IHXSystemKeyboard extends IHXKeyboard {

    /**
     * 监听系统键盘事件
     * @param listener SystemKeyboardHelper.KeyboardEventListener
     */
    public void addKeyboardEventListener(KeyboardHeightProvider.KeyboardStateObserver listener);

    /**
     * 移除系统键盘事件
     * @param listener SystemKeyboardHelper.KeyboardEventListener
     */
    public void removeKeyboardEventListener(KeyboardHeightProvider.KeyboardStateObserver listener);

    /**
     * 设置键盘右下角按钮
     * EditorInfo.IME_ACTION_UNSPECIFIED';
     * EditorInfo.IME_ACTION_NONE';
     * EditorInfo.IME_ACTION_GO';
     * EditorInfo.IME_ACTION_SEARCH';
     * EditorInfo.IME_ACTION_SEND';
     * EditorInfo.IME_ACTION_NEXT';
     * EditorInfo.IME_ACTION_DONE';
     * EditorInfo.IME_ACTION_PREVIOUS';
     * @param options option
     */
    public void setConfirmKeyOptions(int options);
}
