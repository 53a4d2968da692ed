package unnamed;

/**
 * 由 LifecycleManager 统一开关的模块(推送的定时心跳)
 */
public interface Lifecycle2 {

    /**
     * 开始定时心跳
     */
    void addHeartbeat();

    /**
     * 取消定时心跳
     */
    void cancelHeartbeat();

    /**
     * 是否已排定心跳
     */
    boolean isScheduled();
}
