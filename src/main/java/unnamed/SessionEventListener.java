package unnamed;

public interface SessionEventListener {

    void dataReceived(byte[] bytes, int offset, int size, int sessionType);

    void dataStatusChange(int sessionType, int dataStatus, NetSession session);

    void sessionStatusChanged(NetSession session, int sessionStatus);
}
