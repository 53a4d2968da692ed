/*
 * A LinearLayout base for login and registration screens. It receives activity results and
 * third-party SDK request outcomes, logs each callback under AM_LOGIN and does nothing more, so
 * subclasses override the ones they need.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.share.SinaWeiboOperationManager;

import unnamed.Logger2;

/**
 * 登录与注册界面基类
 */
public class BaseLoginAndRegister extends LinearLayout implements  SinaWeiboOperationManager.ThirdSDKRequestCallback {
    public BaseLoginAndRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginAndRegister(Context context) {
        super(context);
    }
    /**
     * Prefix for every log line these callbacks write.
     */
    public static final String TAG = "BaseLoginAndRegister";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logEvent("AM_LOGIN", TAG + " onActivityResult ");

    }

    @Override
    public void onThirdSDKRequestSuccess(int requestCode, Object data) {
        Logger2.logEvent("AM_LOGIN", TAG + " onThirdSDKRequestSuccess responseCode=" + requestCode);

    }

    @Override
    public void onThirdSDKRequestFail(int requestCode, String msg) {
        Logger2.logEvent("AM_LOGIN", TAG + " onThirdSDKRequestFail ");

    }

    @Override
    public void onThirdSDKRequestCancel(int requestCode) {
        Logger2.logEvent("AM_LOGIN", TAG + " onThirdSDKRequestCancel responseCode=" + requestCode);

    }
}
