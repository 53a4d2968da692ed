/*
 * A do-nothing Toast2: every method has an empty body, so showing, configuring or cancelling it
 * has no effect and the dismiss listener is not kept.
 */
package com.evtanix.android.view;

import android.view.View;

import unnamed.DismissListener;
import unnamed.Toast2;

public class EmptyToast implements Toast2 {

	@Override
	public void directShow() {

	}
	
	@Override
	public void show() {

	}

	@Override
	public void setGravity(int gravity) {

	}

	@Override
	public void setDuration(int duration) {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void setView(View view) {

	}

	@Override
	public void setOnDismissListener(DismissListener listener) {

	}

}
