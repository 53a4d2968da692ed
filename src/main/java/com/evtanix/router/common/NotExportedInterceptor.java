/*
 * Guards handlers of pages that are not exported: a request passes to the next step only when
 * RouterFrom.isAllowed accepts its source, otherwise it ends with 403. The interceptor holds no
 * state, so one shared INSTANCE serves all handlers.
 */
package com.evtanix.router.common;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;

import unnamed.FieldBundle;
import unnamed.RouterFrom;
import unnamed.UriInterceptor;

/**
 * 未导出的页面：来源不被允许时以 403 结束
 */
public class NotExportedInterceptor implements UriInterceptor {

    public static final NotExportedInterceptor INSTANCE = new NotExportedInterceptor();
    public static final int CODE_FORBIDDEN = 403;

    @Override
    public void intercept(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        if (RouterFrom.isAllowed(fieldBundle, false)) {
            uriCallBack.onNext();
        } else {
            uriCallBack.onComplete(CODE_FORBIDDEN);
        }
    }
}
