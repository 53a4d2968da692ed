// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, served by no registry). The QQ service is not reached
// from this build: sign-in and share calls answer the listener with an error, as they would with QQ out of reach.
// The session (open id, access token, expiry) is kept here, as the app restores it from its preferences.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String TAG = "Tencent";

    /** The code of the error the calls answer with: the QQ service cannot be reached. */
    public static final int ERROR_SERVICE_NOT_REACHED = -1;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mToken.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    /** Seconds left before the access token expires. */
    public long getExpiresIn() {
        return Math.max(0L, (mToken.getExpireTimeInSecond() * 1000L - System.currentTimeMillis()) / 1000L);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        notReached(listener, "login");
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notReached(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notReached(listener, "shareToQzone");
    }

    /** Opens Tencent's app-store page; the page is a Tencent service, not reached from this build. */
    public void startAppbar(Activity activity, String url) {
        Log.w(TAG, "startAppbar(" + url + "): the QQ service is not reached");
    }

    /** Answers {@code listener} on the main thread, as a call to an unreachable QQ service would. */
    public static void notReached(final IUiListener listener, final String call) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_SERVICE_NOT_REACHED, "QQ service not reached", call));
            }
        });
    }
}
