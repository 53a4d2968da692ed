/*
 * Joins DataCallback2 and SessionStatusListener, and redeclares the data, data-status and
 * session-status callbacks for one listener type.
 */
package unnamed;

public interface SessionEventListener extends DataCallback2, SessionStatusListener {

    void dataReceived(byte[] bytes, int offset, int size, int sessionType);

    void dataStatusChange(int sessionType, int dataStatus, CommunicationSession session);

    void sessionStatusChanged(CommunicationSession session, int sessionStatus);
}
