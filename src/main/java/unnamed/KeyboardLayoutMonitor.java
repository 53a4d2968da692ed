/*
 * Adds dismiss() to KeyboardHeightProvider and makes recycle() default to calling it, so recycle
 * runs the implementer's dismiss unless it is overridden.
 */
package unnamed;

/**
 * 监测系统输入法的显示、隐藏及高度（弹出窗口实现的 KeyboardHeightProvider）
 */
public interface KeyboardLayoutMonitor extends KeyboardHeightProvider {

    /**
     * 系统输入法显示、隐藏的回调
     */
    interface Listener extends KeyboardHeightProvider.KeyboardStateObserver {
    }

    void dismiss();

    /**
     * 输入法隐藏后回收监测用的资源，下次使用前需重新init
     */
    @Override
    default void recycle() {
        dismiss();
    }
}
