package com.evtanix.zzyq.sdk;

import java.util.HashMap;

/** Set by the host app: the SDK asks it to open one of the app's own pages. */
public interface IHxZzyqCallBack {

    /** {@code key} names the page (for example "sdk_jhsl"); {@code map} holds its parameters, may be null. */
    void jumpThirdPage(String key, HashMap map);
}
