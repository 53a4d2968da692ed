/*
 * Adds nothing but the two-argument request-base constructor.
 */
package unnamed;

/**
 * 跳转到指定帧的请求（委托、理财等页面使用）
 */
public class RequestFrame extends RequestBase {

    public RequestFrame(int sysEventType, int frameId) {
        super(sysEventType, frameId);
    }
}
