/*
 * Contract for a long-lived connection: open it, send packets, keep an integer state, and report
 * state changes and incoming data to two listeners set on it.
 */
package unnamed;

/**
 * 长连接：连接状态的读写、是否已连接，以及断开
 */
public interface Connection {

    int getState();

    void setState(int state);

    boolean isConnected();

    void disconnect();

    void openConnection();

    void sendData(PacketBuilder packet);

    void sendPacket(PacketBuilder packet);

    void setConnectionListener(ConnectionListener connectionListener);

    void setDataListener(DataListener dataListener);
}
