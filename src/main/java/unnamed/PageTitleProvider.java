/*
 * One void method with no arguments; the notification carries no payload.
 */
package unnamed;

/**
 * 推送更新的通知
 */
public interface PageTitleProvider {

    void notityPushUpdate();
}
