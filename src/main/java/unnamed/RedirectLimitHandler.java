/*
 * Extends Apache's redirect handling so that 301 and 302 responses are followed even when the
 * default handler declines them. This applies only to the first four checks made through this
 * instance.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 跳转限制处理 
 */
public final class RedirectLimitHandler extends DefaultRedirectHandler {

    /**
     * 其他配置
     */
    public final RedirectConfig config;
    /**
     * 当前的跳转的数量
     */
    public int redirectCount;

    /**
     * 创建范例
     */
    public RedirectLimitHandler(final RedirectConfig config) {
        super();
        this.config = config;
    }

    @Override
    public final boolean isRedirectRequested(final HttpResponse response, final HttpContext context) {
        // Counted before the test and never reset, so the count spans every request sharing this
        // handler. On the fifth call it reaches 5, and only the parent's answer is returned.
        redirectCount++;
        boolean isRedirect = super.isRedirectRequested(response, context);
        if (!isRedirect && redirectCount < 5) {
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_MOVED_TEMPORARILY:
                    isRedirect = true;
                    break;

                default:
                    break;
            }
        }

        return isRedirect;
    }
}
