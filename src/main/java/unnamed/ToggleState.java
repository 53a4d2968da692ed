/*
 * Holds one public mutable flag, enabled unless set otherwise.
 */
package unnamed;

public class ToggleState {
    public boolean enabled = true;
}
