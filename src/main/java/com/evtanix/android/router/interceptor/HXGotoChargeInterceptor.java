/*
 * Rebuilds the runtime param for requests that FrameRouter classifies as charge requests, then
 * always lets the chain continue. It reads ctrl_id and create_param_by from the query and passes
 * them, with the param already stored under the eq_param key, to EqParamBuilder. The result is
 * written back under that same key. Every path calls onNext exactly once, so this interceptor
 * never stops a navigation.
 */
package com.evtanix.android.router.interceptor;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.router.request.HXFrameUriRequest;
import com.evtanix.router.core.UriCallBack;

import unnamed.EqParamBuilder;
import unnamed.FieldBundle;
import unnamed.FrameRouter;
import unnamed.Logger2;
import unnamed.RouterInterceptor;
import unnamed.RuntimeParam;

public class HXGotoChargeInterceptor implements RouterInterceptor {
    public static final String TAG = "UriInterceptor";

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        if (request instanceof HXFrameUriRequest) {
            HXFrameUriRequest uriRequest = (HXFrameUriRequest) request;
            if (FrameRouter.isChargeRequest(uriRequest)) {
                Logger2.i(TAG, "page router intercept by HXGotoChargeInterceptor");
                // A missing ctrl_id falls back to 0 instead of skipping the rebuild.
                int ctrlId = uriRequest.getQueryField(Integer.class, "ctrl_id", 0);
                // No default is given here, so an absent create_param_by skips building the param
                // and the chain simply continues.
                Byte createParamType =
                    uriRequest.getQueryField(Byte.class, "create_param_by");
                if (createParamType == null) {
                    uriCallBack.onNext();
                    return;
                }
                RuntimeParam runtimeParam = EqParamBuilder.createEqParam(
                    uriRequest.getField(RuntimeParam.class, "com.evtanix.router.frame.eq_param"), createParamType, ctrlId);
                // Storing the result under the key it was read from replaces the old param, so
                // later interceptors and the target frame see the rebuilt one.
                request.putField("com.evtanix.router.frame.eq_param", runtimeParam);
                uriCallBack.onNext();
                return;
            }
        }
        // Requests that are not HXFrameUriRequest, or that are not charge requests, pass straight
        // through untouched.
        uriCallBack.onNext();
    }
}
