/*
 * Listener told when a view is locked or unlocked and when the shown index changes.
 */
package unnamed;

public interface ViewChangeListener {

    void onViewLocked(boolean lock);

    void onViewChange(int index);
}
