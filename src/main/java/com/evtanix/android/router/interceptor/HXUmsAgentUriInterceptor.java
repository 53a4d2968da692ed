/*
 * Reports a statistics event for any routed URI that carries a non-empty ep_bcode query parameter,
 * using ep_bname, ep_label and ep_extArgs as name, content and extra info. It then always
 * continues with onNext, so reporting never stops navigation.
 */
package com.evtanix.android.router.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;

import unnamed.FieldBundle;
import unnamed.RouterInterceptor;
import unnamed.StatisticsUtil;

public class HXUmsAgentUriInterceptor implements RouterInterceptor {

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        final Uri uri = request.getUri();
        final String event = uri.getQueryParameter("ep_bcode");
        if (!TextUtils.isEmpty(event)) {
            // 有event说明需要做上传
            String eventName =
                getStringQueryParameter(uri, "ep_bname", "");
            String eventContent =
                getStringQueryParameter(uri, "ep_label", "");
            String eventExtraInfo =
                getStringQueryParameter(uri, "ep_extArgs", "");

            StatisticsUtil.reportEventWithType(request.getContext(), event, eventName, eventContent, eventExtraInfo);
        }
        uriCallBack.onNext();
    }

    /**
     * Returns the default only when the parameter is absent; a present but empty value stays "".
     * For ?ep_bcode=open&ep_label=x, the name and extra info become "" and the content becomes
     * "x".
     */
    private String getStringQueryParameter(@NonNull Uri uri,
                                           String key,
                                           String defaultValue) {
        String ret = uri.getQueryParameter(key);
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

}
