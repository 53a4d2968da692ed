package com.evtanix.android.framework.provider.ui;

/**
 * Container that also owns a bottom bar and is told when the active stack index changes.
 */
public interface IThirdUiContainer extends IHXUiContainer {

    /**
     * 设置显示底部bar
     *
     * @param isNeedBottomBar 是否显示底部栏
     */
    void showOrHideBottomBar(boolean isNeedBottomBar);

    /**
     * 栈变化的回调
     *
     * @param oldStackIndex 栈index
     * @param newStackIndex 新的栈
     */
    void onStackChanged(int oldStackIndex, int newStackIndex);
}
