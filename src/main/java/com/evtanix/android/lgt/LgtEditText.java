/*
 * An EditText that catches the back key before the input method sees it. While a listener is set,
 * the back-key release goes to the listener and is consumed; otherwise normal handling applies.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class LgtEditText extends EditText {

    public OnBackKeyListener onBackKeyListener;

    public LgtEditText(Context context) {
        super(context);
    }

    public LgtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LgtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up is intercepted; the key-down still passes to the normal pre-IME
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyListener != null) {
                onBackKeyListener.onBack();
                // Returning true stops the input method from handling this back press itself.
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackKeyListener(OnBackKeyListener onBackKeyListener) {
        this.onBackKeyListener = onBackKeyListener;
    }

    public interface OnBackKeyListener {
        public void onBack();
    }
}
