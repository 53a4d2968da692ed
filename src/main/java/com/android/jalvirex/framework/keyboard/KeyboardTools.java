package com.android.jalvirex.framework.keyboard;

public class KeyboardTools {
    public static int getSystemKeyboardHeight(android.app.Activity p0) {
        return 0;
    }
}
