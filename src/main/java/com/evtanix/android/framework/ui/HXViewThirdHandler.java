/*
 * Variant of HXViewHandler for containers that implement IThirdUiContainer. It forwards stack
 * changes, except change type 2, to the container. Before each controller is shown, it hides the
 * page view's own bottom bar and lets the container show or hide its bar instead.
 */
package com.evtanix.android.framework.ui;

import com.evtanix.android.framework.provider.ui.IThirdUiContainer;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * for third party
 */

public class HXViewThirdHandler extends HXViewHandler {

    @Override
    public void onStackChanged(int oldIndex, int newIndex, int changeType) {
        // Change type 2 is never forwarded, and other containers get no stack notice, since the
        // base hook is empty.
        if (changeType != 2 && mHxUiContainer instanceof IThirdUiContainer) {
            ((IThirdUiContainer) mHxUiContainer).onStackChanged(oldIndex, newIndex);
        }
    }

    @Override
    public void showUIController(HXUIController preUIController, HXUIController curUIController) {
        if (mHxUiContainer instanceof IThirdUiContainer) {
            IComponentContainer componentContainer = null;
            if (preUIController instanceof HXPage) {
                componentContainer = preUIController.getComponentContainer();
            } else if (preUIController instanceof HXPageContainer) {
                // For a page container, the flag comes from the sub-controller it is currently
                // showing.
                componentContainer = ((HXPageContainer) preUIController).getCurrentSubUIController().getComponentContainer();
            }
            if (componentContainer instanceof ComponentContainer) {
                // The page view's bottom bar is always hidden; the container's own bar takes the
                // controller's visibility flag.
                mHxPageView.showOrHideBottomBar(false);
                ((IThirdUiContainer) mHxUiContainer).showOrHideBottomBar(((ComponentContainer) componentContainer).getBottomVisiable());
            }
        }
        // The base display step always runs afterwards, for third-party and other containers
        // alike.
        super.showUIController(preUIController, curUIController);
    }
}
