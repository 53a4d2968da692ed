/*
 * Sends a URI whose first path segment ends in _sdk straight to an SDK instead of down the rest of
 * the chain. The whole segment, suffix included, is the SDK identifier. Every query parameter is
 * copied as a string into the extras Bundle passed to SdkManager.jumpSdk, and the route then
 * completes with 200. Any other URI continues with onNext.
 */
package com.evtanix.android.router.interceptor;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evtanix.android.component.SdkManager;
import com.evtanix.router.core.UriCallBack;

import java.util.List;
import java.util.Set;

import unnamed.FieldBundle;
import unnamed.RouterInterceptor;

public class HXSDKUriInterceptor implements RouterInterceptor {

    /**
     * SDK插件路径的后缀标记
     */
    public static final String SUFFIX_SDK = "_sdk";

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {

        final Uri uri = request.getUri();
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            // 第一个路径段作为SDK插件标识
            String pathName = pathSegments.get(0);
            if (pathName != null && pathName.length() > 1) {
                if (pathName.endsWith(SUFFIX_SDK)) {

                    Bundle bundle = request.getExtra();

                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    Uri localUri = request.getUri();
                    Set<String> keys = localUri.getQueryParameterNames();
                    for (String key : keys) {
                        bundle.putString(key, localUri.getQueryParameter(key));
                    }

                    SdkManager.getInstance().jumpSdk(pathName, bundle);
                    uriCallBack.onComplete(200);
                } else {
                    uriCallBack.onNext();
                }
            } else {
                uriCallBack.onNext();
            }
        } else {
            uriCallBack.onNext();
        }
    }

}
