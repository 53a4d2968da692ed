/*
 * Web component subclass whose only change is to assign a fixed ctviewid when inflation finishes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

public class CTLCCPWebview extends CTWebComponent {

	public CTLCCPWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTLCCPWebview(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		// Assigned before the superclass call so the id is already set when the inherited
		// onFinishInflate runs.
		this.ctviewid = 3753;
		super.onFinishInflate();
	}
}
