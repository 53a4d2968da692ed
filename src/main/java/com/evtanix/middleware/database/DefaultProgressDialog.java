/*
 * Keeps at most one waiting dialog, built on the application's current top activity and showing a
 * stock notice string; showWaitingDialog creates and shows it, cancelWaitingDialog only closes it
 * when it is visible, and dismiss closes it and drops the reference.
 */
package com.evtanix.middleware.database;

import android.app.Activity;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.WaitingDialogController;
import unnamed.Logger2;

public class DefaultProgressDialog implements WaitingDialogController {

    public HXProgressDialog mWaitingDialog;

    @Override
    public void cancelWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            // Clearing the reference makes the next showWaitingDialog build a new dialog on
            // whatever activity is then on top.
            mWaitingDialog = null;
        }
    }

    @Override
    public void showWaitingDialog() {
        Activity activity = HexinApplication.getHxApplication().getTopActivity();
        // With no usable activity, nothing is shown and the call only logs.
        if (activity == null || activity.isFinishing()) {
            Logger2.d("DefaultProgressDialog", "activity is finishing");
        } else {
            // The dialog is reused across calls, so repeated show calls never stack dialogs.
            if (mWaitingDialog == null) {
                mWaitingDialog = new HXProgressDialog(activity);
                mWaitingDialog.setMessage(activity.getResources().getString(R.string.waiting_dialog_notice));
            }
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
            }
        }
    }

}
