/*
 * Declares a clear operation and three integer state constants.
 */
package unnamed;

public interface Clearable {
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;

    void clear();
}
