package unnamed;

public interface DataSendNotifyListener {
    /**
     * Receives a socket notification type plus one extra integer.
     */
    void sendNotifyForSocket(int notifyType, int extra);
}
