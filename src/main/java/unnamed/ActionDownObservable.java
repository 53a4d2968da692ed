package unnamed;

/**
 * 是否可以手指按下可以监听到
 */
public interface ActionDownObservable {
    /**
     * 手指按下是否可以监听事件
     *
     * @return true 可以 false 不可以
     */
    boolean isActionDownObservable();

    /**
     * 设置手指按下是否可以监听事件
     */
    void setActionDownObservable(boolean actionDownObservable);
}
