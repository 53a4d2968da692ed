/*
 * A plain holder of four color strings, one for the keyboard background and three for key
 * backgrounds, each with a getter and setter; nothing here parses them.
 */
package com.android.jalvirex.framework.keyboard2;

public class KeyboardBlackSkin {
    /**
     * Values use the #AARRGGBB hex form.
     */
    public String keyboardBgColor = "#ff393b39";
    public String keyNormalBgColor = "#fff8f8f8";
    public String keyPressedBgColor = "#ffb4b4b4";
    public String notPressedStateBgColor = "#ffdddddd";

    public String getKeyboardBgColor() {
        return keyboardBgColor;
    }

    public void setKeyboardBgColor(String keyboardBgColor) {
        this.keyboardBgColor = keyboardBgColor;
    }

    public String getKeyNormalBgColor() {
        return keyNormalBgColor;
    }

    public void setKeyNormalBgColor(String keyNormalBgColor) {
        this.keyNormalBgColor = keyNormalBgColor;
    }

    public String getKeyPressedBgColor() {
        return keyPressedBgColor;
    }

    public void setKeyPressedBgColor(String keyPressedBgColor) {
        this.keyPressedBgColor = keyPressedBgColor;
    }

    public String getNotPressedStateBgColor() {
        return notPressedStateBgColor;
    }

    public void setNotPressedStateBgColor(String notPressedStateBgColor) {
        this.notPressedStateBgColor = notPressedStateBgColor;
    }
}
