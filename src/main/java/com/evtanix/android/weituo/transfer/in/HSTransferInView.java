/*
 * Binds the shared transfer-in screen to HSTransferInPresenter, returning a new presenter built
 * from this view and its resources on every getTransferInPresenter call.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ITransferInPresenter;

/**
 * 沪深转入View
 */
public class HSTransferInView extends CommonTransferInView {

    public HSTransferInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITransferInPresenter getTransferInPresenter() {
        return new HSTransferInPresenter(this, getResources());
    }
}
