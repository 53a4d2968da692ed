/*
 * Mutable result filled in while the page stack is rearranged: the target index and pages are set,
 * and the pages to remove are collected in order.
 */
package unnamed;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈调整的结果：调整后栈顶的位置、新加入的页面、原来的栈顶页面及要移除的页面。
 */
public class StackAdjustResult {

    private int targetStackIndex;
    private HXUIController addUIController;
    private HXUIController oldTopUIController;
    private final List<HXUIController> removeUIControllers = new ArrayList<>();

    public int getTargetStackIndex() {
        return targetStackIndex;
    }

    public void setTargetStackIndex(int targetStackIndex) {
        this.targetStackIndex = targetStackIndex;
    }

    public HXUIController getAddUIController() {
        return addUIController;
    }

    public void setAddUIController(HXUIController addUIController) {
        this.addUIController = addUIController;
    }

    public HXUIController getOldTopUIController() {
        return oldTopUIController;
    }

    public void setOldTopUIController(HXUIController oldTopUIController) {
        this.oldTopUIController = oldTopUIController;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change this result.
     */
    public List<HXUIController> getRemoveUIControllers() {
        return removeUIControllers;
    }

    public void addRemoveUIController(HXUIController controller) {
        removeUIControllers.add(controller);
    }

    public void insertRemoveUIController(int index, HXUIController controller) {
        // The index is clamped to 0..size, so out-of-range positions prepend or append; index 7 on
        // a two-element list inserts at 2, and index -1 inserts at 0.
        removeUIControllers.add(Math.max(0, Math.min(index, removeUIControllers.size())), controller);
    }
}
