package unnamed;

import java.nio.ByteOrder;

/**
 * Socket settings; the connect timeout is in seconds, and byte order is given separately for
 * receiving and sending.
 */
public interface SocketConfig {

	/**
	 * 返回配置的最大接收数据量
	 * 
	 * @return 接收数据量
	 */
	int getMaxRevDataMBOneTime();

	/**
	 * 获取连接类型
	 */
	int getConnectionType();

	/**
	 * 接收缓冲区大小
	 */
	int getReceiveBuffSize();

	/**
	 * 发送缓冲区大小
	 */
	int getSendBuffSize();

	/**
	 * TcpNodelay是否打开,true打开，false关闭
	 */
	boolean isTcpNoDelay();

	/**
	 * 连接超时秒
	 */
	int getConnectTimeoutSecond();

    /**
     * 获取接收数据字节序
     * 
     * @return receiveByteOrder
     */
    ByteOrder getReceiveByteOrder();

    /**
     * 获取发送数据字节序
     * 
     * @return sendByteOrder
     */
    ByteOrder getSendByteOrder();

}
