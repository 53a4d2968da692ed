/*
 * Receives notice that the account changed, along with a flag.
 */
package unnamed;

public interface H5Component {
    void notifyAccountChanged(String account, boolean flag);
}
