/*
 * Wraps one shared Listener as a View.OnClickListener. Each instance keeps a fixed sourceId and
 * passes it with the clicked view on every click, so one handler can tell the clicks apart.
 */
package com.evtanix.plat.android.generated.callback;

import android.view.View;

/**
 * 绑定类的点击回调：把点击连同来源 id 交给绑定类处理
 */
public final class OnClickListener implements View.OnClickListener {

    public final Listener mListener;
    public final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
