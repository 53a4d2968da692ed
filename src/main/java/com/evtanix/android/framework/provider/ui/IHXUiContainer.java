/*
 * Contract for the host that a UI manager renders into. It supplies the Activity, the manager
 * type, the HXParam and the view handler. It receives callbacks when the manager is created, when
 * a page view becomes visible for a frame id, and when the manager closes. Being a LifecycleOwner
 * lets callers observe the host's lifecycle.
 */
package com.evtanix.android.framework.provider.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import unnamed.HXParam;

public interface IHXUiContainer extends LifecycleOwner {

    /**
     * 获取ui管理器关联的Activity
     */
    Activity getAttachActivity();

    /**
     * 获取 ui 管理器类型
     */
    int getHXUiManagerType();


    /**
     * ui管理器传递过来的数据
     */
    HXParam getHXParam();

    /**
     * UI框架view动作处理器
     */
    IHXViewHandler getHXViewHandler();

    /**
     * ui管理器创建回调
     */
    void onHXUiManagerCreated(IHXUiManager iHXUiManager);

    /**
     * 显示ui框架的view
     */
    void showViewPage(View view);

    /**
     * 该 View 可以被用户看见
     * frameId : 页面的 pageId
     */
    void onContentViewShowed(ViewGroup viewGroup, int frameId);

    /**
     * ui管理器被关闭
     */
    void onHXUiManagerClose();
}
