/*
 * Keeps a two-level table that maps scheme plus host to a map from path to handler. The table is
 * filled by every IUriAnnotationInit implementation the first time lazyInit runs. shouldHandle
 * triggers that load and answers whether the request's scheme, host and path have an entry.
 * handleInternal looks up the same entry and delegates to it, and passes the request on when
 * nothing matches.
 */
package com.evtanix.router.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import java.util.HashMap;

import unnamed.FieldBundle;
import unnamed.Router;
import unnamed.RouterUtils;
import unnamed.UriInterceptor;
import unnamed.UriUtils;

/**
 * 按 scheme://host 和 path 找到注册的处理器。注册由 IUriAnnotationInit 的实现在首次使用时完成
 */
public class UriAnnotationHandler extends UriHandler {

    /** scheme://host -> (path -> handler) */
    public final HashMap<String, HashMap<String, UriHandler>> mHandlers = new HashMap<>();
    public boolean mInitialized = false;

    public synchronized void lazyInit() {
        // The flag is set before loading, so later calls skip the load; synchronized keeps two
        // threads from loading at the same time.
        if (!mInitialized) {
            mInitialized = true;
            Router.load(this, IUriAnnotationInit.class);
        }
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler uriHandler = RouterUtils.createUriHandler(handler, exported, interceptors);
        // A handler object that RouterUtils cannot turn into a UriHandler is not registered.
        if (uriHandler == null) {
            return;
        }
        String schemeHost = UriUtils.buildSchemeHostUrl(scheme, host);
        HashMap<String, UriHandler> pathHandlers = mHandlers.get(schemeHost);
        if (pathHandlers == null) {
            pathHandlers = new HashMap<>();
            mHandlers.put(schemeHost, pathHandlers);
        }
        // Paths are stored with a leading slash, as in lookups, so "detail" and "/detail" hit the
        // same entry; registering the same scheme, host and path again replaces the earlier
        // handler.
        pathHandlers.put(UriUtils.ensureLeadingSlash(path), uriHandler);
    }

    private UriHandler getTarget(@NonNull FieldBundle fieldBundle) {
        HashMap<String, UriHandler> pathHandlers = mHandlers.get(fieldBundle.schemeHost());
        if (pathHandlers == null) {
            return null;
        }
        String path = fieldBundle.getUri().getPath();
        // A uri with no path is looked up under the key built from the empty string.
        return pathHandlers.get(UriUtils.ensureLeadingSlash(TextUtils.isEmpty(path) ? "" : path));
    }

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        lazyInit();
        return getTarget(fieldBundle) != null;
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        UriHandler target = getTarget(fieldBundle);
        // No entry means this handler declines, and the request moves on.
        if (target == null) {
            uriCallBack.onNext();
            return;
        }
        target.handle(fieldBundle, uriCallBack);
    }
}
