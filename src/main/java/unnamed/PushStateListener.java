package unnamed;

/**
 * 推送开关状态的监听
 */
public interface PushStateListener extends PushStateCallback {
}
