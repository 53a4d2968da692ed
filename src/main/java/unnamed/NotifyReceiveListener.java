/*
 * Callback that receives an integer state whenever the observed state changes.
 */
package unnamed;

public interface NotifyReceiveListener {
    void onStateChanged(int state);
}
