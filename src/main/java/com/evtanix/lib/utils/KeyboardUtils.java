/*
 * Hides the system soft keyboard for the current activity, a given activity or a view, and stops
 * edit fields from opening it so that the client's own keyboard can be used instead. The activity
 * path picks a view and passes it to the view path, which asks the input method manager to hide
 * input for that view's window. The no-argument method and its renamed variants all go through the
 * current activity from MiddlewareProxy.
 */
package com.evtanix.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 系统软键盘的显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 隐藏当前界面上的系统软键盘
     */
    public static void hideSoftInput() {
        hideSoftInput(MiddlewareProxy.getCurrentActivity());
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Without a focused view the decor view is used, because any view in the window gives the
        // same window token.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(focus);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard() {
        hideSoftInput();
    }

    public static void hideSystemKeyboard() {
        hideSoftInput();
    }

    /**
     * @param clearFocus 是否同时清除输入框的焦点
     */
    public static void hideKeyboard(boolean clearFocus) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The focused view is taken once here and reused for clearFocus. With clearFocus false,
        // only the keyboard is hidden.
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity);
        if (clearFocus && focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * 输入框获得焦点时不弹出系统键盘（由客户端键盘代替）
     */
    public static void disableSystemKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setShowSoftInputOnFocus(false);
    }

    public static void disableSoftKeyboard(EditText editText) {
        disableSystemKeyboard(editText);
    }

    /**
     * 使用客户端键盘的输入框：不弹出系统键盘，保留光标
     */
    public static void setupEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        disableSystemKeyboard(editText);
        editText.setCursorVisible(true);
    }
}
