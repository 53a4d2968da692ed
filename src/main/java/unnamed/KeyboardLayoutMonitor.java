package unnamed;

/**
 * 监测系统输入法的显示、隐藏及高度
 */
public interface KeyboardLayoutMonitor {

    /**
     * 系统输入法显示、隐藏的回调
     */
    interface Listener {
        void onSystemKeyboardShow(int height);

        void onSystemKeyboardHide(boolean isHardKeyboard);
    }

    void init();

    void dismiss();

    /**
     * 当前系统输入法的高度，未显示时为0
     */
    int computeHeight();

    void addObserver(Listener observer);

    void removeObserver(Listener observer);

    /**
     * 输入法隐藏后回收监测用的资源，下次使用前需重新init
     */
    default void recycle() {
        dismiss();
    }
}
