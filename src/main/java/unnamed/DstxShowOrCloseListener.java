/*
 * Callback that reports whether the short-term alert area is now showing or closed.
 */
package unnamed;

/**
 * 短线提醒区域显示或关闭的回调
 */
public interface DstxShowOrCloseListener {

    void showDSTX(boolean isShowing);
}
