/*
 * Single no-argument callback, so implementers receive no state with the notification.
 */
package unnamed;

/**
 * 应用进入后台（主界面pause）的回调
 */
public interface HexinPauseListener {

    void onHexinPause();
}
