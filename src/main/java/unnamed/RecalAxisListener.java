/*
 * Notified after axis positions have been recalculated.
 */
package unnamed;

/**
 * 坐标轴位置重新计算完成的监听
 */
public interface RecalAxisListener {

    void onFinishRecalAxisPos();
}
