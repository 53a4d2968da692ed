/*
 * Keeps one navigation stack of HXUIController pages in a list, bottom first. The root page is
 * created lazily by ensureRoot, which the stack-reading methods call first; pop and onViewReset do
 * not call it. navigate either reuses a page already on the stack by popping everything above it,
 * or creates and pushes a new page, and reports the removed pages and the resulting top in a
 * StackAdjustResult. reset pops down to the root. The list is not synchronized.
 */
package unnamed;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个页面栈：栈底是该栈的默认页面(首次用到时创建)，导航到某页面时，
 * 页面已在栈中则把它上面的页面移走，不在则创建后压栈。
 */
public class UIControllerStack {

    private final int index;
    private final HXUIManager manager;
    private final EQMenuItemNode menuItemNode;
    private final int defaultControllerId;
    private final HxIntent defaultIntent;
    private final List<HXUIController> controllers = new ArrayList<>();

    /**
     * @param index               栈的位置
     * @param manager             所属的界面管理器
     * @param menuItemNode        多栈时该栈对应的菜单项，单栈时为 null
     * @param defaultControllerId 栈底页面的 id
     * @param defaultIntent       打开栈底页面用的 intent，可为 null
     */
    public UIControllerStack(int index, HXUIManager manager, EQMenuItemNode menuItemNode,
                             int defaultControllerId, HxIntent defaultIntent) {
        this.index = index;
        this.manager = manager;
        this.menuItemNode = menuItemNode;
        this.defaultControllerId = defaultControllerId;
        this.defaultIntent = defaultIntent;
    }

    /** 栈的 id：多栈时为菜单项的 id，单栈时为栈的位置 */
    public int getId() {
        return menuItemNode != null ? menuItemNode.getId() : index;
    }

    /** 栈的类型：多栈时取菜单项的 type 配置（2 为单独竖屏的栈），未配置或单栈时为 0 */
    public int getType() {
        return menuItemNode != null ? menuItemNode.getIntExtraValue("type", 0) : 0;
    }

    private void ensureRoot() {
        // Creates the root only when the stack is empty and the id is positive. If the factory
        // returns null, the stack stays empty and creation is retried on the next call. Without a
        // default intent, a fresh HxIntent for the root id is used.
        if (controllers.isEmpty() && defaultControllerId > 0) {
            HXUIController root = HXUIControllerFactory.createController(manager, defaultControllerId,
                    defaultIntent != null ? defaultIntent : new HxIntent(defaultControllerId));
            if (root != null) {
                controllers.add(root);
            }
        }
    }

    public HXUIController getTopUIController() {
        ensureRoot();
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
    }

    public int size() {
        ensureRoot();
        return controllers.size();
    }

    /** 移走栈顶页面 */
    public HXUIController pop() {
        // Does not call ensureRoot, so on a stack that has never been read it returns null instead
        // of creating and then removing the root; it can also pop the root itself.
        return controllers.isEmpty() ? null : controllers.remove(controllers.size() - 1);
    }

    /** 从栈顶往下第 offsetFromTop 个页面(0 为栈顶)，没有时为 null */
    public HXUIController findUIController(int offsetFromTop) {
        ensureRoot();
        // Example with three pages: offset 0 gives position 2, the top, and offset 2 gives the
        // root. Offset 3 gives -1, and a negative offset gives a position past the end; both
        // return null.
        int position = controllers.size() - 1 - offsetFromTop;
        return position >= 0 && position < controllers.size() ? controllers.get(position) : null;
    }

    /** 栈中的页面，从栈底到栈顶 */
    public List<HXUIController> getUIControllers() {
        ensureRoot();
        // Returns a copy, so callers can change the returned list without changing the stack.
        return new ArrayList<>(controllers);
    }

    public List<HXUIController> getControllers() {
        return getUIControllers();
    }

    /**
     * 导航到 intent 指定的页面：页面已在栈顶则把 intent 交给它；在栈中则移走它上面的页面；
     * 否则创建后压栈。页面无法创建时返回 null。
     */
    public StackAdjustResult navigate(HxIntent intent) {
        ensureRoot();
        int targetId = intent.getTargetFrameId();
        HXUIController oldTop = getTopUIController();
        StackAdjustResult result = new StackAdjustResult();
        result.setOldTopUIController(oldTop);
        // Searches from the top down, so if the same id appears twice, the occurrence nearest the
        // top is the one kept.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            HXUIController controller = controllers.get(i);
            if (controller.getId() == targetId) {
                // Example: with stack [A, B, C, D] and target B at index 1, D and then C are
                // popped and recorded in that order, and B becomes the top with the new intent. If
                // the target is already the top, nothing is popped.
                while (controllers.size() - 1 > i) {
                    result.addRemoveUIController(pop());
                }
                controller.updateIntent(intent);
                result.setAddUIController(controller);
                return result;
            }
        }
        HXUIController created = HXUIControllerFactory.createController(manager, targetId, intent);
        // A failed creation returns null and leaves the stack unchanged.
        if (created == null) {
            return null;
        }
        controllers.add(created);
        result.setAddUIController(created);
        return result;
    }

    /** 回到栈底页面：移走其上的所有页面 */
    public StackAdjustResult reset(int delayMillis) {
        ensureRoot();
        StackAdjustResult result = new StackAdjustResult();
        result.setOldTopUIController(getTopUIController());
        // Keeps exactly the root; if the stack is empty because the root could not be created,
        // nothing is popped.
        while (controllers.size() > 1) {
            result.addRemoveUIController(pop());
        }
        return result;
    }

    /** 界面配置改变后，各页面重建视图 */
    public void onViewReset() {
        // Iterates over a copy, so a controller that changes this stack during onViewReset does
        // not break the loop.
        for (HXUIController controller : new ArrayList<>(controllers)) {
            controller.onViewReset();
        }
    }
}
