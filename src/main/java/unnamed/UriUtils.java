package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

import java.util.Map;
import java.util.Set;

public class UriUtils {

    private static final String SCHEME_SUFFIX = "://";

    /**
     * 构建scheme+host地址<br/>
     */
    @NonNull
    public static String buildSchemeHostUrl(String scheme, String host) {
        // The "://" separator is always present between the processed scheme and host parts.
        return StringUtils5.emptyIfNull(StringUtils5.toLowerCase(scheme)) + SCHEME_SUFFIX + StringUtils5.emptyIfNull(StringUtils5.toLowerCase(host));
    }

    /**
     * 获取URI的scheme+host地址
     */
    public static String getSchemeHostUrl(Uri uri) {
        // Only the scheme and host are used; port, path and query are dropped.
        return uri == null ? null : buildSchemeHostUrl(uri.getScheme(), uri.getHost());
    }

    /**
     * 给URI添加非重复的参数
     */
    public static Uri appendQueryParams(Uri uri, Map<String, String> params) {
        if (uri == null) return null;
        if (params == null) return uri;
        if (params.isEmpty()) return uri;

        Uri.Builder builder = uri.buildUpon();
        try {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(key)) {
                    // Existing values win: for a URI with a=1 and params {a:2, b:3} the result
                    // carries a=1 and b=3. Null or empty keys are skipped.
                    String value = uri.getQueryParameter(key);
                    if (value == null) {
                        builder.appendQueryParameter(key, params.get(key));
                    }
                }
            }
            return builder.build();
        } catch (Exception e) {
            // getQueryParameter throws on non-hierarchical URIs; any such failure is logged and
            // the original URI is returned unchanged.
            Debugger.w(e);
        }

        return uri;
    }

    /**
     * 如果传入的path不为空且不是以"/"开头，则给path的开头加上"/"
     */
    public static String ensureLeadingSlash(String path) {
        if (path == null) {
            return null;
        }

        // "home" becomes "/home", and an empty string becomes "/".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }
}
