package com.evtanix.lib.uiframework.uicontroller;

/**
 * 普通页面：没有子页面的 UIController，生命周期直接派发给自己视图中的组件
 */
public class HXPage extends HXUIController {
}
