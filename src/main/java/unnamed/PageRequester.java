/*
 * Two request0 overloads: a default form and an explicit form taking frame, page and request text.
 */
package unnamed;

/**
 * 可以按默认或指定的帧、页面发请求的页面
 */
public interface PageRequester {

    void request0();// 按页面默认的请求文本发请求

    void request0(int frameId, int pageId, String instanceRequest);
}
