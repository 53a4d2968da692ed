/*
 * Receives the axis width before and after it changes.
 */
package unnamed;

/**
 * 坐标轴宽度变化的监听
 */
public interface RecalAxisPosListener {

    void onWidthChange(int oldWidth, int newWidth);
}
