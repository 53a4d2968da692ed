/*
 * Callback interface with one method that receives a boolean touch-span-hit flag.
 */
package unnamed;

public interface TouchSpanCallback {
    void setTouchSpanHit(boolean isTouchSpanHit);
}
