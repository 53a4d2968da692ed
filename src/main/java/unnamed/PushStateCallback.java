/*
 * Receives the push switch state as a single open flag.
 */
package unnamed;

/**
 * 推送开关状态的回调
 */
public interface PushStateCallback {

    void open(boolean open);
}
