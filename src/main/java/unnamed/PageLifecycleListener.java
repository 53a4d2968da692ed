/*
 * Listener contract with two callbacks, one taking an int and one an isOpen flag.
 */
package unnamed;

public interface PageLifecycleListener {
    void notifyShowTitle(int i);

    void closeOrOpenBid(boolean isOpen);
}
