/*
 * Declares one callback for saving the current page's state.
 */
package unnamed;

public interface Component2 {
    void savePageState();
}
