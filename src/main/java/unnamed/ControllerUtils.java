/*
 * Tells whether one UI controller is registered as a child of another by looking both up in the
 * static childIdsByParent table. Both controllers are first reduced to int ids by getControllerId,
 * and a container is represented by the id of its current sub-page.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

@Deprecated
public final class ControllerUtils {

    /**
     * Shared static table from parent id to child ids; checkRelation can return 3 only for pairs
     * entered here.
     */
    public static SparseArray<Integer[]> childIdsByParent = new SparseArray<>();

    // child的id登记在parent下时返回3，否则返回-1
    public static int checkRelation(HXUIController parent, HXUIController child) {
        int state = -1;
        if (parent == null || child == null) {
            return state;
        }
        int parentId = getControllerId(parent);
        int childId = getControllerId(child);
        // With no entry for the parent id, the loop is skipped and the result stays -1.
        Integer[] childIds = childIdsByParent.get(parentId);
        if (childIds != null) {
            for (Integer id : childIds) {
                if (childId == id) {
                    state = 3;
                    break;
                }
            }
        }
        return state;
    }

    // 普通Page直接获取id值
    // container需要获取subPage的id
    public static int getControllerId(HXUIController controller) {
        // 0 is returned for a controller that is neither HXPage nor HXPageContainer, and for a
        // container with no current sub-page, so all such controllers share id 0.
        int id = 0;
        if (controller instanceof HXPage) {
            id = controller.getId();
        } else if (controller instanceof HXPageContainer) {
            HXPageContainer container = (HXPageContainer) controller;
            HXUIController currentSubPage = container.getCurrentSubUIController();
            if (currentSubPage != null) {
                id = container.getCurrentSubUIController().getId();
            }
        }
        return id;
    }
}
