/*
 * No-argument callback fired when the subscription status changes.
 */
package unnamed;

/**
 * 新股申购状态变化的通知
 */
public interface ApplyStateListener {

    void notifyApplyStatusChange();
}
