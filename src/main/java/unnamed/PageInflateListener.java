/*
 * Single callback receiving only a boolean for the new login state.
 */
package unnamed;

/**
 * 登录状态变化的监听
 */
public interface PageInflateListener {

    void onLoginStateChange(boolean login);
}
