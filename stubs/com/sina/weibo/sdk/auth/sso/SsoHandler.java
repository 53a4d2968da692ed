// Stand-in for the Weibo SDK (com.sina.weibo.sdk, served by no registry). The Weibo service and app are not reached
// from this build: calls to them answer as they would out of reach. Weibo sign-in: the service is not reached, so the listener gets an exception and no sign-in result comes back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo service not reached: authorize"));
            }
        });
    }

    /** Hands on the result of the Weibo sign-in activity; none is started here, so there is none to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
