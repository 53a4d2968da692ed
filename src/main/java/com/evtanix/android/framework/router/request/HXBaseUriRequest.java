/*
 * Base router request that adds a framework RuntimeParam field, chainable field setters typed to
 * this class, merging of intent extras and URI parsing that tolerates empty input; subclasses
 * build on these.
 */
package com.evtanix.android.framework.router.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
        putField("com.evtanix.router.frame.eq_param", eqParam);
        return this;
    }

    @Override
    public <T> HXBaseUriRequest putField(@NonNull String key, T value) {
        super.putField(key, value);
        return this;
    }

    /**
     * 附加参数并入启动时带给目标的extra（{@link #getExtra()}）
     */
    public HXBaseUriRequest putExtras(Bundle extras) {
        // A null bundle is ignored. Otherwise the existing extra bundle is reused, or a new one is
        // registered under FIELD_INTENT_EXTRA first, and putAll overwrites keys already present.
        if (extras != null) {
            Bundle extra = getExtra();
            if (extra == null) {
                extra = new Bundle();
                putField(FIELD_INTENT_EXTRA, extra);
            }
            extra.putAll(extras);
        }
        return this;
    }

    public HXBaseUriRequest putExtra(String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(key, value);
        return putExtras(extras);
    }

    public Uri parseUriSafely(String uriStr) {
        // Null or empty input maps to Uri.EMPTY instead of being parsed.
        return TextUtils.isEmpty(uriStr) ? Uri.EMPTY : Uri.parse(uriStr);
    }
}
