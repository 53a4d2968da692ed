/*
 * Switch-login button handler: sets the cancelled flag so later fingerprint errors stay silent,
 * stops listening, reports code 25 and closes the activity.
 */
package com.weldera.union.fido.ui.finger;

import android.view.View;

public final class ChangeLoginModeListener implements android.view.View.OnClickListener {
	
	public FingerActivity activity;
	
	public ChangeLoginModeListener(FingerActivity acitivty_) {
		this.activity = acitivty_;
	}
	
	@Override
	public final void onClick(View v)
    {
        activity.cancelled = true;
        activity.stopListening();
        activity.callbackHandler.sendEmptyMessage(25);
        activity.finish();
    }
}
