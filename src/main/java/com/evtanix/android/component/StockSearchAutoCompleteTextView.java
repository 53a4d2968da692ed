/*
 * Autocomplete box that on the back key lets a page set through setOnHideSoftKeyboardListener hide
 * the soft keyboard, using that page's return value as whether the key was handled.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import unnamed.ComponentPage;

/**
 * 股票搜索联想框
 * 
 */
public class StockSearchAutoCompleteTextView extends AutoCompleteTextView {

	private ComponentPage hideKeyboardListener;

	public StockSearchAutoCompleteTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockSearchAutoCompleteTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public StockSearchAutoCompleteTextView(Context context) {
		super(context);
	}

	public void setOnHideSoftKeyboardListener(ComponentPage listener) {
		hideKeyboardListener = listener;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hideKeyboardListener != null) {
				// The superclass still sees the key first; its result is kept only when no
				// listener is set.
				intercept = hideKeyboardListener.hideSoftKeyboard();
			}
		}
		return intercept;
	}
}
