/*
 * Joins received-data and data-status callbacks with the same network-state and no-op goNext
 * methods as SessionCallback, declared here rather than inherited.
 */
package unnamed;

public interface SessionDataListener extends DataCallback2 {

    void dataReceived(byte[] buf, int offset, int length, int flag);

    void dataStatusChange(int sessionType, int status, CommunicationSession session);

    void onNetWorkConnecting(int networkType);

    void onNetWorkDisConnedted(int networkType);

    void onNetworkConnected(int networkType);

    default void goNextFail() {
    }

    default void goNextSuccess(int i) {
    }
}
