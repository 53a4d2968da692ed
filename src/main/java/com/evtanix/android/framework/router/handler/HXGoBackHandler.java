/*
 * Router handler that turns the back URI into a navigateBack call on the UI manager held by
 * UiManagerHolder, then reports completion.
 */
package com.evtanix.android.framework.router.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import unnamed.FieldBundle;
import unnamed.UiManagerHolder;

public class HXGoBackHandler extends UriHandler {
    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        return TextUtils.equals("client://hxsecurity.back.router", fieldBundle.schemeHost());
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {

        IHXUiManager uiManager = UiManagerHolder.getUiManager();
        // When no manager is held, no navigation happens, but the callback still gets 200, so the
        // caller is not left waiting.
        if (uiManager != null) {
            uiManager.navigateBack();
        }
        uriCallBack.onComplete(200);
    }
}
