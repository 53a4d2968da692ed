/*
 * For requests that FrameRouter marks as unknown, takes the frame id from the first path segment.
 * When switch_type is 1, it asks GotoUnknownFrameSwitchManager for a replacement id based on
 * eq_param and market_id. A resolved id is written into the request URI at once and the chain
 * continues. A result of -1 defers both steps until the manager calls onSwitchCallBack. The
 * request, the callback and the original frame id are stored in fields because that deferred path
 * needs them.
 */
package com.evtanix.android.router.interceptor;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.router.request.HXFrameUriRequest;
import com.evtanix.android.router.GotoUnknownFrameSwitchManager;
import com.evtanix.router.core.UriCallBack;

import unnamed.FieldBundle;
import unnamed.FrameRouter;
import unnamed.Logger2;
import unnamed.RouterInterceptor;
import unnamed.RuntimeParam;
import unnamed.SwitchCallback;

public class HXUnknownUriInterceptor implements RouterInterceptor, SwitchCallback {
    public static final String TAG = "UriInterceptor";

    public UriCallBack mUriCallBack;
    public HXFrameUriRequest mUriRequest;
    public int mFrameId;

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        if (request instanceof HXFrameUriRequest) {
            HXFrameUriRequest uriRequest = (HXFrameUriRequest) request;
            if (FrameRouter.isUnknownRequest(uriRequest)) {
                Logger2.i(TAG, "page router intercept by HXUnknownUriInterceptor");
                mUriRequest = uriRequest;
                mUriCallBack = uriCallBack;
                byte switchType = uriRequest.getQueryField(Byte.class, "switch_type");
                // Path index 0 holds the frame id; 0 is used when it is missing, and replacePath
                // treats 0 as nothing to replace.
                mFrameId = uriRequest.getPath(Integer.class, 0);
                int newFrameId = mFrameId;
                if (switchType == 1) {
                    String marketInfo = uriRequest.getQueryField(String.class, "market_id", "");
                    RuntimeParam param = uriRequest.getField(RuntimeParam.class, "com.evtanix.router.frame.eq_param");
                    // The callback is set before resolveFrameId, so a switch reported during or
                    // after resolution reaches this instance.
                    GotoUnknownFrameSwitchManager.getInstance().setSwitchCallback(this);
                    newFrameId = GotoUnknownFrameSwitchManager.getInstance().resolveFrameId(param, mFrameId, marketInfo);
                    // -1 表示等待切换回调后再继续
                    if (newFrameId == -1) {
                        return;
                    }
                }
                // When switch_type is not 1, newFrameId still equals mFrameId, so the URI text is
                // rewritten with the same id.
                replacePath(newFrameId);
                uriCallBack.onNext();
                return;
            }
        }
        uriCallBack.onNext();
    }

    private void replacePath(int newFrameId) {
        if (mUriRequest == null || mFrameId == 0) {
            return;
        }
        Uri uri = Uri.parse(mUriRequest.getUri().toString().replaceFirst(mFrameId + "", newFrameId + ""));
        mUriRequest.setUri(uri);
    }

    @Override
    public void onSwitchCallBack(int framdId) {
        // The fields used here come from the most recent intercept that deferred its request.
        replacePath(framdId);
        mUriCallBack.onNext();
    }
}
