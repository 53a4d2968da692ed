/*
 * Lifecycle contract for a component: onPageFinishInflate hands it the owning HXUIController, the
 * next four methods mirror the page's states, and parseRuntimeParam delivers the parameters that
 * the page dispatches.
 */
package com.evtanix.lib.uiframework.component;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;

/**
 * 页面中的组件：跟随所在页面的生命周期，并接收页面派发的参数
 */
public interface IComponent {

    void onPageFinishInflate(HXUIController controller);

    void onActivity();

    void onForeground();

    void onBackground();

    void onRemove();

    void parseRuntimeParam(RuntimeParam param);
}
