/*
 * Container-level counterparts of IComponent's callbacks. Because they arrive around the component
 * callbacks, a container can set itself up before its components and tear itself down after them.
 */
package com.evtanix.lib.uiframework.component;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 页面的组件容器：在组件之前收到创建和前台事件，在组件之后收到后台和移除事件
 */
public interface IComponentContainer {

    void onPageFinishInflate(HXUIController controller);

    void onComponentContainerForeground();

    void onComponentContainerBackground();

    void onComponentContainerRemove();
}
