/*
 * Receives tab bar change requests, view lock toggles and view type switches.
 */
package unnamed;

public interface LifecycleComponent {
    void onNotifyTabbarShouldChange(int bottomTabType);

    void onViewLocked(boolean lock);

    void onViewChange(int viewType);
}
