package com.android.jalvirex.framework.keyboard;

public class KeyboardManager {
    public static String KEYBOARD_HEIGHT;
    public static KeyboardManager sInstance;
    public Object showing;
    public void dismiss() {
    }
    public static String getConfig_iOSKeyboardIcon() {
        return null;
    }
    public static synchronized KeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new KeyboardManager();
        }
        return sInstance;
    }
    public boolean isShowing() {
        return false;
    }
}
