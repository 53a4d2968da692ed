/*
 * Notified once the quick-login password has been set.
 */
package unnamed;

/**
 * 快捷登录密码设置完成的监听
 */
public interface QuickPwdListener {

    void onPwdSetComplete();
}
