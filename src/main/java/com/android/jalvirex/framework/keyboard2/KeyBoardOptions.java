package com.android.jalvirex.framework.keyboard2;

/**
 * 键盘配置
 */
public class KeyBoardOptions {
    /** 当前键盘是否存在顶部"系统键盘"切换按钮 true:存在;false:不存在 */
    public boolean hasTopSwitchSysKeyboard;
}
