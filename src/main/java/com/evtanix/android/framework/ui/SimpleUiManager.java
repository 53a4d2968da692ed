/*
 * Manages a single stack of pages that never switches orientation. It builds an HXUIManager
 * starting at the frame given by the HXParam index and treats intent, back, rotation and
 * orientation requests as no-ops.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.lib.uiframework.HXUIManager;

import java.util.List;

import unnamed.HXParam;
import unnamed.HxIntent;
import unnamed.OrientationChangeRequest;
import unnamed.HxViewHandler;
import unnamed.PageJumpManager;
import unnamed.UiControllerLifecycleListener;

public class SimpleUiManager extends BaseUiManager {
    public SimpleUiManager(@NonNull Activity activity, @NonNull List<UiControllerLifecycleListener> UiControllerLifecycleListeners, PageJumpManager factory) {
        // The base receives 0 as its last argument, while LandUiManager passes 1 and
        // PortraitUiManager passes 2.
        super(activity, UiControllerLifecycleListeners, factory, 0);
    }

    @Override
    public void handleHxIntent(HxIntent hxIntent) {

    }

    @Override
    public void handleOnBack() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void setDeviceOrientation(int requestedOrientation, boolean changeScreen) {
        // 单栈界面不切换横竖屏，与onConfigurationChanged一样不做处理
    }

    @Override
    public void changeScreenOrientation(OrientationChangeRequest request) {
        // 单栈界面不切换横竖屏
    }

    @Override
    public void onUiContainerCreated(IHXViewHandler iHXViewHandler, HXParam hxParam) {
        int defaultFrameId = 0;
        if (hxParam != null) {
            // Without an HXParam, the default controller id is 0.
            defaultFrameId = hxParam.getIndex();
        }
        // Unlike LandUiManager, no global popup displayer or intent is set on the builder.
        mHxUiManager = new HXUIManager.Builder()
                .setHolderActivity(mActivity).setDisplayer(iHXViewHandler)
                .addStackChangeListener(this)
                .setDefaultUIControllerId(defaultFrameId)
                .setUIControllerLifecycleListeners(mUiControllerLifecycleListeners)
                .setType(0)
                .build();
        super.onUiContainerCreated(iHXViewHandler, hxParam);
    }

}
