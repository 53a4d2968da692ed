/*
 * Pairs a load Status with optional data and a message, plus a per-instance map of string extras.
 * The static factories fix the status as SUCCESS, ERROR or LOADING. The static isX and hasStatus
 * checks return false for a null resource instead of throwing.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.fun.database.vo.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * A generic class that contains data and status about loading this data.
 */
public class Resource2<T> {

    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public final Map<String, String> extras;// 附加信息

    public Resource2(@NonNull Status status, @Nullable T data, @Nullable String message) {
        super();
        this.status = status;
        this.data = data;
        this.message = message;

        // Each instance gets its own empty map, so extras are never shared between resources.
        extras = new HashMap<>();
    }

    public static <T> Resource2<T> success(T data) {
        return new Resource2<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource2<T> successWithMessage(String msg, T data) {
        return new Resource2<>(Status.SUCCESS, data, msg);
    }

    public static <T> Resource2<T> error(String msg, T data) {
        return new Resource2<>(Status.ERROR, data, msg);
    }
    public static <T> Resource2<T> loading() {
        return new Resource2<>(Status.LOADING, null, null);
    }

    public static <T> Resource2<T> loading(@Nullable T data) {
        return new Resource2<>(Status.LOADING, data, null);
    }



    public static boolean isError(Resource2 resource2) {
        return resource2 != null && (Status.ERROR.equals(resource2.status));
    }

    public static boolean isLoading(Resource2 resource2) {
        return resource2 != null && (Status.LOADING.equals(resource2.status));
    }

    public static boolean hasStatus(Resource2 resource2, Status status) {
        // The status argument must not be null, since equals is called on it.
        return resource2 != null && (status.equals(resource2.status));
    }

    /**
     * Stores an extra value under the given key.
     */
    public Resource2 putExtra(String key, String value) {
        // Returns this so that calls can be chained; a repeated key replaces the old value.
        extras.put(key, value);
        return this;
    }

    public Resource2 putExtra(String key, int value) {
        // Ints are stored as decimal text, so getExtra returns "42" for 42.
        extras.put(key, value + "");
        return this;
    }

    public String getExtra(String key) {
        // Returns null when nothing was stored under the key.
        return extras.get(key);
    }

    public static boolean isSuccess(Resource2 resource2) {
        return resource2 != null && (Status.SUCCESS.equals(resource2.status));
    }

    public static <T> Resource2<T> successWithMessage(String msg) {
        return successWithMessage(msg, null);
    }

    public static <T> Resource2<T> errorWithMessage(String msg) {
        return error(msg, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Resource2.class != o.getClass()) return false;

        Resource2 resource = (Resource2) o;

        // Equality and hashCode use only status and data and ignore message and extras, so two
        // errors with different messages are equal.
        if (status != resource.status) return false;
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
