package unnamed;

/**
 * 应答数据包
 */
public interface ResponsePacket extends Response {
}
