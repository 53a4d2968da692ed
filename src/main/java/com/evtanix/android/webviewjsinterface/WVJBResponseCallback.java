package com.evtanix.android.webviewjsinterface;

/** Receives the page's answer to a {@code callHandler} call made through the bridge. */
public interface WVJBResponseCallback<T> {

    void onResult(T result);
}
