/*
 * Background thread that builds the crypto object, starts fingerprint listening and, after a 300
 * ms pause, asks the UI thread to refresh the view through ViewUpdateRunnable. Any failure reports
 * a code and finishes the activity instead.
 */
package com.weldera.union.fido.ui.finger;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.weldera.union.fido.common.FidoException;

public final class ListeningThread extends Thread {
	
	public final FingerActivity activity;
	
	public ListeningThread(final FingerActivity valueActivity) {
		this.activity = valueActivity;
	}
	
	@Override
    public final void run() {
        // Prepares a Looper on this thread but never calls loop.
        Looper.prepare();
		try {
	    	FingerprintManager.CryptoObject cryptoObject = this.activity.genCryptoObject();
            this.activity.startListening(cryptoObject);
            Thread.sleep(300);
            this.activity.runOnUiThread(new ViewUpdateRunnable(this));
        } catch (FidoException e) {
        	this.activity.callbackHandler.sendEmptyMessage(22);
        	this.activity.finish();
        } catch (KeyPermanentlyInvalidatedException e) {
            this.activity.callbackHandler.sendEmptyMessage(21);
            this.activity.finish();
        } catch (Exception e) {
        	this.activity.callbackHandler.sendEmptyMessage(17);
        	this.activity.finish();
		}
    }
}
