// Stand-in for the Weibo SDK (com.sina.weibo.sdk, served by no registry). The Weibo service and app are not reached
// from this build: calls to them answer as they would out of reach. Answers a listener on the main thread as a Weibo call that cannot reach the service would.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public final class UnreachedService {

    private UnreachedService() {
    }

    public static void answer(final RequestListener listener, final String call) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo service not reached: " + call));
            }
        });
    }
}
