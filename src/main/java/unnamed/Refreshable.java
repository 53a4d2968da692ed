/*
 * Adds a dataSetChanged hook to Component2 for pages that reload.
 */
package unnamed;

/**
 * 可刷新的表格页面：排序等设置变化时重新请求数据（dataSetChanged），离开时保存列表位置（Component2.savePageState）
 */
public interface Refreshable extends Component2 {
    void dataSetChanged();
}
