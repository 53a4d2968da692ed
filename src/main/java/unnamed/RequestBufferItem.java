/*
 * Buffered page request that passes its request text to the parent and also keeps it in a public
 * field.
 */
package unnamed;

/**
 * 资讯通讯中缓存的页面请求；askText 即请求文本。
 */
public class RequestBufferItem extends BufferedRequest {
    public String askText;

    public RequestBufferItem(int frameId, int pageId, int instanceId, String askText) {
        super(frameId, pageId, instanceId, askText);
        this.askText = askText;
    }
}
