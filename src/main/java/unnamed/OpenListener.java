/*
 * Callback run on open, with a flag marking whether it is the first open.
 */
package unnamed;

public interface OpenListener {
    void open(boolean first);
}
