/*
 * Holds the popup keyboard currently on screen so any caller can test or close it. It also reads
 * the keyboard title-icon resource name from ConfigManager.
 */
package com.android.jalvirex.framework.keyboard;

import android.widget.PopupWindow;

import com.android.jalvirex.framework.config.ConfigManager;

/**
 * 自绘键盘的公共设置，并记录当前弹出的键盘
 */
public class KeyboardManager {
    /** 键盘高度(dp) */
    public static final int KEYBOARD_HEIGHT = 216;

    private static KeyboardManager sInstance;
    private PopupWindow mShowingKeyboard;

    public static synchronized KeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new KeyboardManager();
        }
        return sInstance;
    }

    /**
     * @return 配置项 iOSKeyboardIcon：键盘标题栏图标的资源名，未配置时为 null
     */
    public static String getConfig_iOSKeyboardIcon() {
        return ConfigManager.getInstance().getItemConfigValue("iOSKeyboardIcon");
    }

    public void setShowingKeyboard(PopupWindow keyboard) {
        mShowingKeyboard = keyboard;
    }

    public boolean isShowing() {
        return mShowingKeyboard != null && mShowingKeyboard.isShowing();
    }

    /**
     * Dismisses the popup only if it is still showing, but clears the reference in every case so a
     * stale keyboard is not kept.
     */
    public void dismiss() {
        if (isShowing()) {
            mShowingKeyboard.dismiss();
        }
        mShowingKeyboard = null;
    }
}
