/*
 * Client contract that pairs sending a request with handling the reply packet.
 */
package unnamed;

/**
 * 发请求并接收应答数据包的客户端
 */
public interface NetRequestClient {

    void receive(StuffBaseStruct receivedData);// 收到应答数据包

    void request();// 发出请求
}
