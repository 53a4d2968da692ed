/*
 * Does the same forwarding for the component library's OnViewClickListener: a click passes the
 * stored sourceId and the view to _internalCallbackOnClick1. That distinct name lets one class
 * implement this Listener and OnClickListener.Listener separately.
 */
package com.evtanix.plat.android.generated.callback;

import android.view.View;

/**
 * 绑定类的 onViewClickListener 回调：把点击连同来源 id 交给绑定类处理
 */
public final class OnViewClickListener implements com.evtanix.android.component.databinding.OnViewClickListener {

    public final Listener mListener;
    public final int mSourceId;

    public OnViewClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick1(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick1(int sourceId, View callbackArg_0);
    }
}
