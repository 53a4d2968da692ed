/*
 * Single callback, onWTDataUpdateSuccess, that takes no arguments and returns nothing.
 */
package unnamed;

public interface WtDataUpdateListener {
    void onWTDataUpdateSuccess();
}
