/*
 * A single callback that receives the newly selected tag as a string.
 */
package unnamed;

/**
 * 分时图上选中的异动标记变化
 */
public interface CurveTagChangeListener {

    void onCurveTagChange(String tag);
}
