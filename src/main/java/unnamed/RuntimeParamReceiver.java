/*
 * Contract in two steps: request() sends a request, and receive() handles the response packet.
 */
package unnamed;

/**
 * 发请求并接收应答数据包
 */
public interface RuntimeParamReceiver {

    void receive(ResponsePacket packet);
    void request();
}
