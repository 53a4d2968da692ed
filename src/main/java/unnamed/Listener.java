/*
 * Callback receiving a FenShiHeadLineData object through onEvent.
 */
package unnamed;

public interface Listener {
    void onEvent(FenShiHeadLineData data);
}
