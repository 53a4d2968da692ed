/*
 * Base of every handler. handle() first asks shouldHandle, and a declined request goes straight to
 * the callback's onNext. Otherwise it walks the interceptors in the order added; each calls onNext
 * to pass or onComplete to end the request with its code. handleInternal runs only after the last
 * interceptor has passed.
 */
package com.evtanix.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import unnamed.FieldBundle;
import unnamed.UriInterceptor;

/**
 * 处理一类 uri 的处理器。shouldHandle 为 true 时，请求依次经过各拦截器，都放行后由 handleInternal 处理；
 * 否则交给下一个处理器
 */
public abstract class UriHandler {

    public final List<UriInterceptor> mInterceptors = new ArrayList<>();

    public abstract boolean shouldHandle(@NonNull FieldBundle fieldBundle);

    public abstract void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack);

    public UriHandler addInterceptor(UriInterceptor... interceptors) {
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) {
                // Null entries in the varargs are skipped, so callers may pass optional
                // interceptors directly.
                if (interceptor != null) {
                    mInterceptors.add(interceptor);
                }
            }
        }
        return this;
    }

    public void handle(@NonNull final FieldBundle fieldBundle, @NonNull final UriCallBack uriCallBack) {
        if (!shouldHandle(fieldBundle)) {
            uriCallBack.onNext();
            return;
        }
        intercept(0, fieldBundle, uriCallBack);
    }

    private void intercept(final int index, @NonNull final FieldBundle fieldBundle,
                           @NonNull final UriCallBack uriCallBack) {
        // With no interceptors, index 0 already equals the size, so handleInternal runs at once.
        if (index >= mInterceptors.size()) {
            handleInternal(fieldBundle, uriCallBack);
            return;
        }
        mInterceptors.get(index).intercept(fieldBundle, new UriCallBack() {
            @Override
            public void onNext() {
                intercept(index + 1, fieldBundle, uriCallBack);
            }

            @Override
            public void onComplete(int resultCode) {
                uriCallBack.onComplete(resultCode);
            }
        });
    }
}
