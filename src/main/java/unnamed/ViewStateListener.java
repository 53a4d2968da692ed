/*
 * One-callback listener told whether a bar is now visible or hidden.
 */
package unnamed;

public interface ViewStateListener {

    void onBarVisible(boolean visible);
}
