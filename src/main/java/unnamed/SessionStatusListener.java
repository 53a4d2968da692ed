/*
 * Callback that receives a CommunicationSession and its changed int status.
 */
package unnamed;

public interface SessionStatusListener {

    void sessionStatusChanged(CommunicationSession session, int status);

}
