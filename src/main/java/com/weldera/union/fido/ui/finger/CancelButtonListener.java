/*
 * Cancel button handler: marks the activity cancelled so later fingerprint errors are not
 * reported, stops listening, reports code 18 and finishes.
 */
package com.weldera.union.fido.ui.finger;

import android.view.View;

public final class CancelButtonListener implements android.view.View.OnClickListener {
	
	public FingerActivity activity;
	
	public CancelButtonListener(FingerActivity acitivty_) {
		this.activity = acitivty_;
	}
	
	@Override
	public final void onClick(View v)
    {
        activity.cancelled = true;
        activity.stopListening();
        activity.callbackHandler.sendEmptyMessage(18);
        activity.finish();
    }
}
