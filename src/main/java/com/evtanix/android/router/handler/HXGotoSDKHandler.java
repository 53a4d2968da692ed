package com.evtanix.android.router.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.component.SdkManager;
import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import unnamed.FieldBundle;
import unnamed.HXLog;

/**
 * 处理 sdk://goto 的跳转，路径部分作为SDK标识
 */
public class HXGotoSDKHandler extends UriHandler {
    public static final String TAG = "HXGotoFrameHandler";

    @Override
    public void handleInternal(@NonNull FieldBundle request, @NonNull UriCallBack uricallback) {
        final Uri uri = request.getUri();
        HXLog.logTagged(TAG, "uri = " + uri);
        final String path = uri.getPath();
        HXLog.logTagged(TAG, "uri path = " + path);
        // A null path or a bare "/" has no identifier after the slash, so the request moves on to
        // the next handler instead of completing.
        if (path == null || path.length() <= 1) {
            uricallback.onNext();
            return;
        }
        String frameIdStr = path.substring(1);
        SdkManager.getInstance().jumpSdk(frameIdStr, request.getExtra());
        uricallback.onComplete(200);
    }

    @Override
    public boolean shouldHandle(@NonNull FieldBundle request) {
        return TextUtils.equals("sdk://goto", request.schemeHost());
    }
}
