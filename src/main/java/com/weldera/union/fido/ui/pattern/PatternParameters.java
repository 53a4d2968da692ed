/*
 * Holds the settings for the pattern password screen: the host activity, an allowed error count
 * and two dot colours. Each is private with a plain getter and setter.
 */
package com.weldera.union.fido.ui.pattern;

/**
 * 手势密码界面参数
 */
public class PatternParameters {
    /** 所在界面 */
    private android.app.Activity activity;
    /** 允许输错的次数 */
    private int error;
    /** 选中点颜色 */
    private int thumbuncheckedColor;
    /** 未选中点颜色 */
    private int thumbunUncheckedColor;

    public android.app.Activity getActivity() {
        return activity;
    }

    public void setActivity(android.app.Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing here bounds the count; if it is never set, it reads 0.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getThumbuncheckedColor() {
        return thumbuncheckedColor;
    }

    public void setThumbuncheckedColor(int thumbuncheckedColor) {
        this.thumbuncheckedColor = thumbuncheckedColor;
    }

    public int getThumbunUncheckedColor() {
        return thumbunUncheckedColor;
    }

    public void setThumbunUncheckedColor(int thumbunUncheckedColor) {
        this.thumbunUncheckedColor = thumbunUncheckedColor;
    }
}
