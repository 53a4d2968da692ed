/*
 * Callback receiving two boolean flags under the names shown.
 */
package unnamed;

public interface UpdateListener {

    void update(boolean predelete2, boolean parentIsIB5x);
}
