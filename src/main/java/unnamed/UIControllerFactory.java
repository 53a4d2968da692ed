/*
 * Static shortcut that builds a child page controller for pageId through
 * HXUIControllerFactory.createControllerWithParent, passing the manager, intent and parent through
 * unchanged.
 */
package unnamed;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 创建子页面的 UIController，见 {@link HXUIControllerFactory#createControllerWithParent}
 */
public final class UIControllerFactory {

    private UIControllerFactory() {
    }

    public static HXUIController create(HXUIManager manager, int pageId, HxIntent intent, HXUIController parent) {
        return HXUIControllerFactory.createControllerWithParent(manager, pageId, intent, parent);
    }
}
