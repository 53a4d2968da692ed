/*
 * Holds one page request waiting to be sent together with others: frame id, page id, instance id
 * and the request text.
 */
package unnamed;

/**
 * 缓存待合并发送的页面请求：功能号、页面号、实例号与请求文本。
 */
public class BufferedRequest {
    public int frameId;
    public int pageId;
    public int instanceId;
    public String text;

    public BufferedRequest(int frameId, int pageId, int instanceId, String text) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.instanceId = instanceId;
        this.text = text;
    }
}
