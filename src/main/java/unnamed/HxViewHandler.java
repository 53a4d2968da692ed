/*
 * Callbacks for closing the view manager and for page-stack index changes.
 */
package unnamed;

/**
 * 界面管理器对外的处理：关闭，以及页面栈切换的通知
 */
public interface HxViewHandler {

    void close();

    /**
     * @param action 切换方式：1跳转，2切换栈，3回退
     */
    void onStackChanged(int oldIndex, int newIndex, int action);
}
