/*
 * Single callback carrying only the selected row's int index.
 */
package unnamed;

/**
 * 列表中选中一条记录的通知
 */
public interface PageCallback {

    void notifySelectStock(int index);
}
