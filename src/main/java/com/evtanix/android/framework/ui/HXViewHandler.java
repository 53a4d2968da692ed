/*
 * Base view handler that puts UI framework controller views into the page view and shows dialog
 * pages. initViewHandler and attachHxUiManager supply the page view, the container and the
 * manager. The three content methods return early without a page view, and the manager-dependent
 * methods do nothing without a manager. The title, bottom-bar and stack-change hooks are left
 * empty for subclasses or wrappers.
 */
package com.evtanix.android.framework.ui;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXDialogView;
import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.android.framework.ui.view.HXDialogView;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.IHXPageView;
import unnamed.PageStateListener;

/**
 * Page View Handler Impl
 */
public class HXViewHandler implements IHXViewHandler {
    /**
     * Set by initViewHandler; null before that.
     */
    public IHXPageView mHxPageView;
    public IHXUiContainer mHxUiContainer;
    /**
     * Created on the first dialog and reused for later ones.
     */
    public IHXDialogView mHxDialogView;
    public HXUIManager mHxUiManager;

    @Override
    public void attachHxUiManager(@NonNull HXUIManager uiManager) {
        mHxUiManager = uiManager;
    }

    @Override
    public void close() {
        if (mHxUiContainer == null) {
            return;
        }
        // Does nothing before initViewHandler has supplied a container.
        mHxUiContainer.onHXUiManagerClose();
    }

    @Override
    public void dismissPopup(HXUIController prePopupUIController, HXUIController curUIController) {
        if (mHxPageView == null) {
            return;
        }
        // When a popup closes, the covered controller's view goes back into the page view.
        mHxPageView.setContentView(prePopupUIController.getView(), prePopupUIController.getId(), -1);
    }

    @Override
    public IHXPageView getHxPageView() {
        return mHxPageView;
    }

    @Override
    public void initViewHandler(@NonNull IHXPageView hxPageView, @NonNull IHXUiContainer hxUiContainer) {
        mHxPageView = hxPageView;
        mHxUiContainer = hxUiContainer;
    }

    @Override
    public void resetStackByIndex(int zIndex, int id) {
        if (mHxUiManager != null) {
            mHxUiManager.resetStack(zIndex, id);
        }
    }

    @Override
    public void showDialogPage(HXDialog dialog) {
        // No dialog is shown without a dialog, a manager or a holder activity to show it in.
        if (dialog == null || mHxUiManager == null || mHxUiManager.getHolderActivity() == null) {
            return;
        }
        EQPageNode dialogNode = dialog.getNode();
        if (dialogNode == null) {
            return;
        }
        if (mHxDialogView == null) {
            mHxDialogView = new HXDialogView();
        }
        // The dialog view is registered with the dialog before it is configured and shown.
        dialog.resisterDialog(mHxDialogView);
        mHxDialogView.setTitle(dialogNode.getText());
        mHxDialogView.setView(dialog.getView());
        // The dialog can be cancelled only when its node is marked back-able.
        mHxDialogView.setCancelable(dialogNode.isBackAble());
        mHxDialogView.show(mHxUiManager.getHolderActivity());
    }

    @Override
    public void showPopup(HXUIController prePopupUIController, HXUIController curUIController) {
        if (mHxPageView == null) {
            return;
        }
        mHxPageView.setContentView(curUIController.getView(), curUIController.getId(), -1);
    }

    @Override
    public void showUIController(HXUIController preUIController, HXUIController curUIController) {
        if (mHxPageView == null) {
            return;
        }
        // The view of preUIController is the one placed in the page view.
        mHxPageView.setContentView(preUIController.getView(), preUIController.getId(), -1);
        if (mHxUiContainer != null) {
            // The container is told the content view as it now stands in the page view, then gets
            // the root view to show.
            mHxUiContainer.onContentViewShowed(mHxPageView.getContentView(), preUIController.getId());
            mHxUiContainer.showViewPage(mHxPageView.getRooView());
        }
    }

    @Override
    public void handleTitleAndBottomBar(HXPage page) {}

    @Override
    public void onStackChanged(int oldIndex, int newIndex, int changeType) {}

    /**
     * 由当前页面决定是否允许切换tab，页面不关心时允许切换
     */
    @Override
    public boolean isPageNeedToChageTab() {
        // Pages that do not implement PageStateListener, or no current page, allow the tab change.
        HXPage page = mHxUiManager == null ? null : mHxUiManager.getCurrentPage();
        if (page instanceof PageStateListener) {
            return ((PageStateListener) page).isPageNeedToChageTab();
        }
        return true;
    }
}
