/*
 * Sends a socket notification of a given type with an extra integer.
 */
package unnamed;

public interface SocketNotifier {
    void sendNotifyForSocket(int notifyType, int extra);
}
