/*
 * Same web component, with ctviewid set to 3754 before the parent's onFinishInflate builds the
 * JsContract context from it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

public class CTYYBWebview extends CTWebComponent {

	public CTYYBWebview(Context context) {
		super(context);
	}

	public CTYYBWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		ctviewid = 3754;
		super.onFinishInflate();
	}
}
