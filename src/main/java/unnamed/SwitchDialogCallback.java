/*
 * Contract for toggling a switch and reporting whether it is enabled and visible.
 */
package unnamed;

public interface SwitchDialogCallback {
    void toggle();

    boolean isEnabled();

    boolean isVisible();
}
