/*
 * Told the newly selected toolbar index whenever the selection changes.
 */
package unnamed;

/**
 * 工具条选中项（周期）变化的监听
 */
public interface PeriodChangeListener {

    void onSelectedIndexChange(int index);
}
