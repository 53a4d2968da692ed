/*
 * Single-method callback carrying only an int index, no tab object.
 */
package unnamed;

/**
 * 标签切换的监听，index 为新选中的标签位置
 */
public interface OnTabChangeListener {

    void onTabChanged(int index);
}
