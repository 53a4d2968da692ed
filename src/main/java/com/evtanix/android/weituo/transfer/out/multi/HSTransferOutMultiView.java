/*
 * Plugs HSTransferOutMultiPresenter into the common transfer-out view. Each
 * getTransferOutPresenter call creates a new presenter bound to this view and its resources, and
 * onForeground only defers to the base behaviour.
 */
package com.evtanix.android.weituo.transfer.out.multi;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.transfer.out.CommonTransferOutView;

import unnamed.TransferOutPresenter;

public class HSTransferOutMultiView extends CommonTransferOutView {

    public HSTransferOutMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TransferOutPresenter getTransferOutPresenter() {
        return new HSTransferOutMultiPresenter(this, getResources());
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

}
