/*
 * Runs a request through its own interceptors and then through its child handlers in the order
 * they were added. Each child either completes the request or calls onNext, which moves on to the
 * next child, and running past the last child ends with 404. startUri is the entry point and turns
 * the final code into a call on the OnCompleteListener. The chain is driven by callbacks, so a
 * child may finish later on another call stack.
 */
package com.evtanix.router.core;

import androidx.annotation.NonNull;

import com.evtanix.router.component.DefaultOnCompleteListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FieldBundle;

/**
 * 路由的入口：请求先经过全局拦截器，再依次交给各子处理器，直到有一个处理结束；都不处理时以 404 结束
 */
public class RootUriHandler extends UriHandler {

    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_FOUND = 404;

    public final List<UriHandler> mHandlers = new ArrayList<>();
    public DefaultOnCompleteListener mOnCompleteListener;

    public RootUriHandler addChildHandler(@NonNull UriHandler handler) {
        mHandlers.add(handler);
        return this;
    }

    public void setOnCompleteListener(DefaultOnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    /**
     * 延迟初始化，由子类完成耗时的注册工作
     */
    public void lazyInit() {
    }

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        // shouldHandle is always true, so handle() reaches this once the interceptors have passed.
        next(0, fieldBundle, uriCallBack);
    }

    private void next(final int index, @NonNull final FieldBundle fieldBundle, @NonNull final UriCallBack uriCallBack) {
        // Past the last child, for example index 2 with two children, nothing has handled the
        // request.
        if (index >= mHandlers.size()) {
            uriCallBack.onComplete(CODE_NOT_FOUND);
            return;
        }
        mHandlers.get(index).handle(fieldBundle, new UriCallBack() {
            @Override
            public void onNext() {
                next(index + 1, fieldBundle, uriCallBack);
            }

            @Override
            public void onComplete(int resultCode) {
                // A child's result ends the whole chain, and later children are not tried.
                uriCallBack.onComplete(resultCode);
            }
        });
    }

    /**
     * 发起一次请求，结果交给 OnCompleteListener
     */
    public void startUri(@NonNull final FieldBundle fieldBundle) {
        handle(fieldBundle, new UriCallBack() {
            @Override
            public void onNext() {
                // onNext at the root level means nothing took the request, so it is reported as
                // 404.
                onComplete(CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                // Without a listener the result is dropped.
                if (mOnCompleteListener == null) {
                    return;
                }
                if (resultCode == CODE_SUCCEED) {
                    mOnCompleteListener.onSuccess(fieldBundle);
                } else {
                    mOnCompleteListener.onError(fieldBundle, resultCode);
                }
            }
        });
    }
}
