/*
 * Notified when a PaintElement is selected, selected again or unselected.
 */
package unnamed;

/**
 * 图片编辑元素选中状态的监听
 */
public interface PhotoEditListener {

    void selected(PaintElement element);
    void selectedAgain(PaintElement element);
    void unSelected(PaintElement element);
}
