package com.jalvirex.framework.support.sim;

public class OnSendStateListener {
    public void onComplete() {
    }
    public void onFailed() {
    }
    public void onNorPermiss() {
    }
    public void onSucceed() {
    }
}
