/*
 * Plugs the RZRQ presenter into the common transfer-out view; each getTransferOutPresenter call
 * returns a new RZRQTransferOutPresenter bound to this view and its resources.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TransferOutPresenter;

public class RZRQTransferOutView extends CommonTransferOutView {
    public RZRQTransferOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TransferOutPresenter getTransferOutPresenter() {
        return new RZRQTransferOutPresenter(this, getResources());
    }

}
