/*
 * Callback interface fired after a quote request enters the buffer.
 */
package unnamed;

public interface HangQingRequestAddListener {
    /**
     * 监听行情请求放入到缓存了
     */
    public void hangQingRequestHasAddToBuffer();
}
