/*
 * Selection callbacks with empty default bodies. dispatchSelectedEvent returns false by default,
 * so the selection goes ahead unless it is overridden.
 */
package unnamed;

public interface SelectedChangeListener {

    default void onSelectedChange(int newIndex, int oldIndex, int count) {
    }

    default void onSelectedChange(int oldIndex, int newIndex) {
    }

    default void onSelectedIdChange(int selectedId) {
    }

    /**
     * 选中前的拦截：返回 true 表示事件已被处理，不再切换选中项
     */
    default boolean dispatchSelectedEvent(int id) {
        return false;
    }
}
