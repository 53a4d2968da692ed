/*
 * Callback with one method, dataSetChanged, that takes no arguments.
 */
package unnamed;

public interface SuggestListener {

    void dataSetChanged();
}
