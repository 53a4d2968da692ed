/*
 * Search box for the sales list that watches its own text: after each change it posts a runnable
 * that hands the whole current text to its SalesChangeListener, which SalesList uses to filter its
 * adapter. The listener must be set before the first text change. It also hides the soft keyboard
 * whenever its window's visibility changes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SalesEdit extends EditText implements TextWatcher {

	/**
	 * Delegates to the two-argument constructor, so every constructor registers this view as its
	 * own TextWatcher.
	 */
	public SalesEdit(Context context) {
		this(context, null);
	}

	public SalesEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(this);
	}

	public SalesEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Posting defers the callback until after the current edit finishes, and getText is read
		// when it runs, so each run reports the latest text.
		post(new Runnable() {
			@Override
			public void run() {
				listener.changeSalesList(getText().toString());
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public AddSales.SalesChangeListener getListener() {
		return listener;
	}

	public AddSales.SalesChangeListener listener;

	public void setListener(AddSales.SalesChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Runs on every visibility change, whether the window is being shown or hidden, and always
	 * asks to hide the keyboard for this view's window.
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Context mContext = getContext();
		InputMethodManager mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

}
