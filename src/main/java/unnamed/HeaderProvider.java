/*
 * Keeps a static cache of HTTP headers keyed by int. The static block seeds it with one User-Agent
 * header, which getHeaders returns.
 */
package unnamed;

import androidx.collection.SparseArrayCompat;

import com.evtanix.lib.http.model.HttpHeaders;

//缓存http的header头信息
public class HeaderProvider {
    public static SparseArrayCompat<HttpHeaders> headerCache;

    public static HttpHeaders getHeaders() {
        return headerCache.get(defaultKey);
    }

    /**
     * This field's initializer comes before the static block in the text, so it runs first and the
     * seed lands under key 0. If the key is changed later, getHeaders returns null.
     */
    public static int defaultKey = 0;
    static {
        headerCache = new SparseArrayCompat<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "platform=gphone&version=" + "G037.08.55.1.32");
        headerCache.put(defaultKey, headers);
    }
}
