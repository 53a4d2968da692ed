/*
 * Router handler for the exit URI. It matches only the exit scheme and host, runs the registered
 * exit callback if one is set, and then reports completion.
 */
package com.evtanix.android.framework.router.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import unnamed.ExitAppCallback;
import unnamed.FieldBundle;

public class HXExitAppHandler extends UriHandler {

    public ExitAppCallback mExitApp;

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        return TextUtils.equals("client://hxsecurity.exit.router", fieldBundle.schemeHost());
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        // With no callback set nothing exits, yet the request is still completed with 200, so the
        // caller is not left waiting.
        if (mExitApp != null) {
            mExitApp.onExitApp();
        }
        uriCallBack.onComplete(200);
    }

    public void setExitApp(ExitAppCallback exitApp) {
        mExitApp = exitApp;
    }

}
