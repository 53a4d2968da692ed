package com.evtanix.android.framework.provider.ui;

import androidx.annotation.NonNull;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.uicontroller.HXPage;

import unnamed.HxViewHandler;
import unnamed.IHXPageView;
import unnamed.PageDisplayer;
import unnamed.PageStateListener;

/**
 * Links a page's view handling to the UI manager; it also acts as the manager's popup displayer
 * and page state listener.
 */
public interface IHXViewHandler extends HxViewHandler, PageDisplayer, PageStateListener, HXUIManager.PopupDisplayer {

    /**
     * 获取 title 和 bottom 的界面实现接口
     *
     * @return page view
     */
    IHXPageView getHxPageView();

    /**
     * 初始化 IHxViewHandler
     *
     * @param iViewPage 用于操作顶部栏和底部栏
     * @param container 当前 view 对应的 container
     */
    void initViewHandler(@NonNull IHXPageView iViewPage, @NonNull IHXUiContainer container);


    /**
     * Updates the title bar and bottom bar for the page that now has focus.
     */
    void handleTitleAndBottomBar(HXPage curFocusPage);

    /**
     * 根据stack的index进行一次reset
     *
     * @param what     当前的messageId
     * @param newIndex 新的stack的index
     */
    default void resetStackByIndex(int what, int newIndex) {

    }

    /**
     * 关联ui管理器
     *
     * @param uiManager ui manager
     */
    void attachHxUiManager(@NonNull HXUIManager uiManager);
}
