/*
 * Binds the shared transfer-in screen to HSTransferInMultiPresenter, whose model sends the
 * 2902-coded requests. getTransferInPresenter builds a new presenter from this view and its
 * resources on every call.
 */
package com.evtanix.android.weituo.transfer.in.multi;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.transfer.in.CommonTransferInView;

import unnamed.ITransferInPresenter;

/**
 * 沪深转入View
 */
public class HSTransferInMultiView extends CommonTransferInView {

    public HSTransferInMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITransferInPresenter getTransferInPresenter() {
        return new HSTransferInMultiPresenter(this, getResources());
    }
}
