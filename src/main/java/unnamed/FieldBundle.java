/*
 * Carries one routing request: a fixed context, a replaceable uri that is never left null, and a
 * map of extra fields read back by type. A null uri or empty text becomes Uri.EMPTY, and null
 * field values are not stored. getField returns the default when a key is missing or holds a value
 * of another type.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 一次路由请求：上下文、目标uri，以及拦截器和处理器之间传递的附加字段
 */
public class FieldBundle {

    /** 启动activity时放入intent的extra */
    public static final String FIELD_INTENT_EXTRA = "com.evtanix.router.activity.intent_extra";

    @NonNull
    private final Context context;
    @NonNull
    private Uri uri;
    @NonNull
    private final HashMap<String, Object> fields = new HashMap<String, Object>();

    public FieldBundle(@NonNull Context context, Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public FieldBundle(@NonNull Context context, String uri) {
        // Null or empty text becomes Uri.EMPTY instead of going through Uri.parse.
        this(context, TextUtils.isEmpty(uri) ? Uri.EMPTY : Uri.parse(uri));
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    /**
     * scheme://host，均转为小写，如 client://inner.activity.router
     */
    public String schemeHost() {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Missing parts are left out, so a uri with no scheme or host gives just ://.
        StringBuilder sb = new StringBuilder();
        if (scheme != null) {
            sb.append(scheme.toLowerCase());
        }
        sb.append("://");
        if (host != null) {
            sb.append(host.toLowerCase());
        }
        return sb.toString();
    }

    public <T> FieldBundle putField(@NonNull String key, T value) {
        // A null value is ignored and does not remove an existing entry, so a key cannot be
        // cleared this way.
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    /**
     * 取字段，没有该字段或类型不符时返回null
     */
    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key) {
        return getField(clazz, key, null);
    }

    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key, T defaultValue) {
        Object value = fields.get(key);
        // isInstance guards the cast, so asking for a String under a key that holds an Integer
        // returns the default.
        if (value != null && clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return defaultValue;
    }

    public int getIntField(@NonNull String key, int defaultValue) {
        // The int default is boxed for the lookup and the result unboxed; a stored value that is
        // not an Integer returns the default.
        return getField(Integer.class, key, defaultValue);
    }

    public String getStringField(@NonNull String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public Bundle getExtra() {
        return getField(Bundle.class, FIELD_INTENT_EXTRA);
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
