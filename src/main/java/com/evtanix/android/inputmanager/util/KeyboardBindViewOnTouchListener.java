/*
 * On each touch, places the caret at the end of the EditText. On API 14 it also hides the system
 * input method when the finger lifts.
 */
package com.evtanix.android.inputmanager.util;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardBindViewOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only EditText views can use this listener, because of this cast.
        EditText targetView = (EditText) v;
        targetView.setSelection(targetView.getText().length());
        if (event.getAction() == MotionEvent.ACTION_UP && Build.VERSION.SDK_INT == 14){
            //API 14 上抬起手指时隐藏系统输入法
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the event unconsumed, so the view still gets focus and click
        // handling.
        return false;
    }
}
