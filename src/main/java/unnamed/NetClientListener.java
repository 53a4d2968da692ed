/*
 * Callback pair for removing a network client and refreshing a usage count.
 */
package unnamed;

public interface NetClientListener {

    void removeNetClient();

    void notifyRefreshUseNum();

}
