/*
 * Ties CommonTransferOutView to HSTransferOutPresenter, which builds HSTransferOutModel and gets
 * this view and its resources.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TransferOutPresenter;

public class HSTransferOutView extends CommonTransferOutView {

    public HSTransferOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TransferOutPresenter getTransferOutPresenter() {
        // A new presenter with its own model is built on each call.
        return new HSTransferOutPresenter(this, getResources());
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

}
