/*
 * Binds the shared transfer-in screen to RZRQTransferInPresenter, returning a new presenter built
 * from this view and its resources on every getTransferInPresenter call.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ITransferInPresenter;

/**
 * 融资融券转入
 */
public class RZRQTransferInView extends CommonTransferInView {

    public RZRQTransferInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITransferInPresenter getTransferInPresenter() {
        return new RZRQTransferInPresenter(this, getResources());
    }

}
