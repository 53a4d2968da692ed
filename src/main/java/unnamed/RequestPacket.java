/*
 * Frame-jump request whose two constructors forward unchanged to the request base, one with the
 * newest-data flag.
 */
package unnamed;

/**
 * 跳转到指定帧的请求
 */
public class RequestPacket extends RequestBase {

    public RequestPacket(int sysEventType, int frameId) {
        super(sysEventType, frameId);
    }

    public RequestPacket(int sysEventType, int frameId, boolean isUpdateNewestData) {
        super(sysEventType, frameId, isUpdateNewestData);
    }
}
