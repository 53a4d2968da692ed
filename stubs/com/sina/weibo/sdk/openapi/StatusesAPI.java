// Stand-in for the Weibo SDK (com.sina.weibo.sdk, served by no registry). The Weibo service and app are not reached
// from this build: calls to them answer as they would out of reach. Posts a status to Weibo; the service is not reached, so the listener gets an exception.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.UnreachedService;

public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        UnreachedService.answer(listener, "statuses/update");
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        UnreachedService.answer(listener, "statuses/upload");
    }
}
