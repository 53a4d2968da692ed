/*
 * Forwards every ISdkManager call to an implementation looked up from ServiceLocator under
 * SdkEntryPoint, fetched anew on each call rather than kept. When no implementation is registered,
 * each method falls back to a neutral result: void calls do nothing, jumpSdk returns false and
 * encrypt returns its input unchanged.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import unnamed.ISdkManager;
import unnamed.SdkEntryPoint;
import unnamed.ServiceLocator;

/**
 * 区分底座多版本的Sdk服务占位类
 */
public class SdkManagerParent implements ISdkManager {
    private ISdkManager getSdkImpl() {
        // Yields null when the locator has no service; the cast expects the registered service to
        // implement ISdkManager.
        return (ISdkManager) ServiceLocator.getService(SdkEntryPoint.class);
    }

    @Override
    public boolean jumpSdk(@NonNull String key, @NonNull Bundle bundle) {
        ISdkManager impl = getSdkImpl();
        // The short-circuit keeps a missing implementation from being called and reports false
        // instead.
        return impl != null && impl.jumpSdk(key, bundle);
    }

    @Override
    public void setCallbackListener(@NonNull Activity activity) {
        ISdkManager impl = getSdkImpl();
        if (impl == null) {
            return;
        }
        impl.setCallbackListener(activity);
    }

    @Override
    public String encrypt(@NonNull String origin) {
        ISdkManager impl = getSdkImpl();
        if (impl == null) {
            // Without an implementation the text is returned as it came in.
            return origin;
        }
        return impl.encrypt(origin);
    }

    @Override
    public void onWeituoLoginSuccess(Context context) {
        ISdkManager impl = getSdkImpl();
        if (impl == null) {
            return;
        }
        impl.onWeituoLoginSuccess(context);
    }

    @Override
    public void initSdk(@NonNull Application application) {
        ISdkManager impl = getSdkImpl();
        if (impl == null) {
            return;
        }
        impl.initSdk(application);
    }

    @Override
    public void onExit() {
        ISdkManager impl = getSdkImpl();
        if (impl == null) {
            return;
        }
        impl.onExit();
    }
}
