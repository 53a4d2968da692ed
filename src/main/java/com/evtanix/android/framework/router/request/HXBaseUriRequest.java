package com.evtanix.android.framework.router.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.common.RouterUriRequest;

import unnamed.RuntimeParam;

public class HXBaseUriRequest extends RouterUriRequest {

    public HXBaseUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    /**
     * 设置 eqParam，这个是自己框架中的参数
     * @param eqParam eqParam
     * @return {@link HXBaseUriRequest}
     */
    public HXBaseUriRequest param(RuntimeParam eqParam) {
        // Handlers read this field under the same key; a param set here replaces
        // HXGotoFrameHandler's conversion of the query.
        putField("com.evtanix.router.frame.eq_param", eqParam);
        return this;
    }

    public Uri parseUriSafely(String uriStr) {
        // An empty or null string becomes Uri.EMPTY instead of a parsed Uri.
        return TextUtils.isEmpty(uriStr) ? Uri.EMPTY : Uri.parse(uriStr);
    }
}
