/*
 * Reports every text change to an AddSales.SalesChangeListener by posting a callback that reads
 * the current text, and hides the soft input whenever the window's visibility changes.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evtanix.android.component.AddSales;

public class HkUsSalesEdit extends EditText implements TextWatcher {

    /**
     * Must be set before the first text change, because the posted callback calls it without a
     * check.
     */
    public AddSales.SalesChangeListener listener;

    public HkUsSalesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public HkUsSalesEdit(Context context) {
        this(context, null);
    }

    public HkUsSalesEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Posting defers the callback to a later message-loop turn, so the listener receives
        // getText() at that time rather than the Editable passed in.
        post(new Runnable() {
            public void run() {
                listener.changeSalesList(getText().toString());
            }
        });
    }

    public void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        InputMethodManager inputMgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs on every visibility change, whether the window is shown or hidden.
        inputMgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public AddSales.SalesChangeListener getListener() {
        return listener;
    }

    public void setListener(AddSales.SalesChangeListener listener) {
        this.listener = listener;
    }
}
