package com.android.jalvirex.framework.js;

public class ICallBack {
    public Object callBack(String p0) {
        return null;
    }
}
