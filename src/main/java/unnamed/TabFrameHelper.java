/*
 * Resolves the frame id of the tab shown first and makes a freshly created UI manager the current
 * one. getDefaultFrameId reads the tab menu from the node manager and the default index from an
 * integer resource. It returns -1 whenever the manager, the menu or the menu item is missing.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 主界面底部tab的帮助类
 */
public class TabFrameHelper {

    /**
     * 默认选中的tab（default_stack_index）对应的页面id；取不到tab菜单时返回-1
     */
    public static int getDefaultFrameId() {
        // Without a node manager the menu can't be read, so -1 is returned.
        if (HXUIManager.getEQNodeManager() == null) {
            return -1;
        }
        EQMenuNode menuNode = HXUIManager.getEQNodeManager().getMenuNode(MenuFrameConfig.getTabMenuId());
        if (menuNode == null || menuNode.getMenuItemCount() <= 0) {
            return -1;
        }
        int index = HexinApplication.getHxApplication().getResources().getInteger(R.integer.default_stack_index);
        // An index outside the menu falls back to the first tab. For example, index 7 with 5 items
        // picks item 0.
        if (index < 0 || index >= menuNode.getMenuItemCount()) {
            index = 0;
        }
        EQMenuItemNode itemNode = menuNode.getMenuItemNode(index);
        // The result is the item's link id, not its position.
        return itemNode == null ? -1 : itemNode.getLinkId();
    }

    /**
     * 界面管理刚创建时还不是当前管理（onStart后才是），先设为当前，后续按tab查找页面时可以用到
     */
    public static void bindUiManager(Activity activity, IHXUiManager uiManager) {
        // Skips finishing activities, so a manager is not made current for a screen that is
        // closing.
        if (activity == null || activity.isFinishing() || uiManager == null) {
            return;
        }
        UiManagerService service = MiddlewareProxy.getUiManagerService();
        if (service != null) {
            service.setCurUiManager(uiManager);
        }
    }

}
