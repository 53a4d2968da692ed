/*
 * Callbacks reporting whether a top view is at the top and whether its parent over-scrolled.
 */
package unnamed;

public interface TopModeListener {

    void notifyTopViewMode(boolean isOnTop);

    void notifyParentOverScroll(boolean isOverScroll);
}
