/*
 * Single callback through which the drawn keyboard reports each key press by its code.
 */
package com.android.jalvirex.framework.keyboard;

/**
 * 自绘键盘的按键事件回调：keyCode为按键的标记值（字符编码，负值为功能键）
 */
public interface KeyboardEventListener {

    void onKeyEvent(int keyCode);
}
