/*
 * Listener with four request0 overloads taking optional ids and params, plus an onPageChange
 * default that does nothing.
 */
package unnamed;

public interface ViewEventListener {

    void request0();

    void request0(String params);

    void request0(int pageID, String params);

    void request0(int frameID, int pageId, String params);

    default void onPageChange(int index) {
    }
}
