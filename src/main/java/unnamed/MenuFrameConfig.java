/*
 * Supplies the bottom tab menu node id and the page ids listed in the broker configuration's menu
 * entries.
 */
package unnamed;

import com.evtanix.app.QsConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单页面的配置：底部 Tab 栏的菜单节点号，以及券商配置中列出的菜单页面
 */
public final class MenuFrameConfig {

    /** 底部 Tab 栏在界面资源中的菜单节点号 */
    public static final int TAB_MENU_ID = 3999;

    private MenuFrameConfig() {
    }

    public static int getTabMenuId() {
        return TAB_MENU_ID;
    }

    /**
     * 券商配置(qsconfig)中各菜单项的页面 id；没有配置时为空数组
     */
    public static int[] getMenuFrameIds() {
        QsConfigManager config = QsConfigManager.getInstance();
        // A missing config instance and a missing entry list both give an empty array.
        List<QsConfigManager.MenuEntity> entities = config != null ? config.mMenuEntities : null;
        if (entities == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        // Loops over a copy of the list, skipping null entries and frame id 0, e.g. ids 0, 2205, 0
        // give a one-element array holding 2205.
        for (QsConfigManager.MenuEntity entity : new ArrayList<>(entities)) {
            if (entity != null && entity.frameid != 0) {
                ids.add(entity.frameid);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
