package com.android.jalvirex.framework.fragment;

public class BaseWebFragment {
    public void sendMessageToH5(Object p0) {
    }
    public void sendMessageToH5(com.android.jalvirex.framework.message.AppMessage p0) {
    }
}
