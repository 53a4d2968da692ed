/*
 * Closes the loan-amount input dialog when its cancel button is tapped, leaving the row's amount
 * and selection as they were.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    public final LoanInputClickListener itemListener;
    public final Dialog dialog;

    public CancelButtonListener(LoanInputClickListener itemListener, Dialog dialog) {
        this.itemListener = itemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null dialog the tap does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
