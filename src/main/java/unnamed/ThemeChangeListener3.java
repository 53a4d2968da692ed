/*
 * Single-method contract that returns the implementer's current frame id as an int.
 */
package unnamed;

public interface ThemeChangeListener3 {
    int getCurFrameid();
}
