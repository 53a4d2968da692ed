/*
 * Callback for table selections, page and help requests, and dialog clicks. Every method has a
 * default that does nothing, so an implementer overrides only the ones it needs.
 */
package unnamed;

public interface StockSelectListener {

    /** 选中了某一列 */
    default void notifySelectColumn(int column) {
    }

    /** 选中了某一行的股票 */
    default void notifySelectStock(int position) {
    }

    /** 收到需要帮助处理的数据 */
    default void requestHelp(StuffBaseStruct data) {
    }

    /** 请求下一页 */
    default void requestNextPage(int page) {
    }

    /** 对话框的按钮被点击 */
    default void notifyDialogClick(boolean confirm, int position) {
    }
}
