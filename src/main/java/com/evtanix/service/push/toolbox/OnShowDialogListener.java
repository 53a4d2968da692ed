/*
 * An observer that passes each update, its event source and PushMessageInfo, on to a
 * PairResultCallback given at construction. Updates are ignored while that callback is null.
 */
package com.evtanix.service.push.toolbox;

import unnamed.ObservableEventSource;
import unnamed.PairResultCallback;
import unnamed.PushMessageInfo;
import unnamed.TypedObserver;

/**
 * DES:监听弹窗显示的监听器
 **/

public class OnShowDialogListener extends TypedObserver {

    /**
     * Public and not final, so callers may swap or clear the callback after construction.
     */
    public PairResultCallback listener;

    public OnShowDialogListener(PairResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void update(ObservableEventSource sv, PushMessageInfo tv) {
        // Copying the field to a local keeps the null check and the call on the same reference.
        PairResultCallback listener = this.listener;
        if (listener != null) {
            listener.onPairResult(sv, tv);
        }
    }
}
