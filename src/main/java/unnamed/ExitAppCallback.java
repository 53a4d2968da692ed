/*
 * Callback with one method for a request to exit the application.
 */
package unnamed;

/**
 * 退出应用的回调
 */
public interface ExitAppCallback {

    void onExitApp();
}
