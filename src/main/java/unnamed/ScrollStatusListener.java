/*
 * Callback that receives true while scrolling and false when scrolling stops.
 */
package unnamed;

public interface ScrollStatusListener {

    void notifyScrollStatusChanged(boolean isScrolling);
}
