/*
 * Root handler assembled through its Builder. Handlers and interceptors added on the builder come
 * first, and build() appends the annotation registry as the last child. Pages registered by
 * annotation are therefore tried only after every added handler has passed. lazyInit forwards to
 * the registry so its registrations can be loaded before the first request.
 */
package com.evtanix.router.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.router.component.DefaultOnCompleteListener;
import com.evtanix.router.core.RootUriHandler;
import com.evtanix.router.core.UriHandler;

import unnamed.UriInterceptor;

/**
 * 客户端使用的根处理器：在添加的处理器之后，再由注册表（UriAnnotationHandler）处理页面 uri
 */
public class RouterUriHandler extends RootUriHandler {

    public final Context mContext;
    public final UriAnnotationHandler mAnnotationHandler = new UriAnnotationHandler();

    public RouterUriHandler(@NonNull Context context) {
        // Keeps the application context when there is one, so the handler does not hold on to an
        // Activity.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public void lazyInit() {
        mAnnotationHandler.lazyInit();
    }

    public static class Builder {

        public final RouterUriHandler mHandler;

        public Builder(@NonNull Context context) {
            mHandler = new RouterUriHandler(context);
        }

        public Builder addHandler(@NonNull UriHandler handler) {
            mHandler.addChildHandler(handler);
            return this;
        }

        public Builder addInterceptor(@NonNull UriInterceptor interceptor) {
            mHandler.addInterceptor(interceptor);
            return this;
        }

        public Builder setOnCompleteListener(DefaultOnCompleteListener listener) {
            mHandler.setOnCompleteListener(listener);
            return this;
        }

        public RouterUriHandler build() {
            // The registry must be the last child; calling build() a second time would append it
            // again.
            mHandler.addChildHandler(mHandler.mAnnotationHandler);
            return mHandler;
        }
    }
}
