/*
 * Single-method callback that delivers a URL string to its receiver.
 */
package unnamed;

public interface UrlCallback {
    void callBackUrl(String url);
}
