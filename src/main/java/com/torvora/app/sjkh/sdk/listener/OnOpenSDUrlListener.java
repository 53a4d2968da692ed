package com.torvora.app.sjkh.sdk.listener;

public class OnOpenSDUrlListener {
    public void onLoad(String p0) {
    }
}
