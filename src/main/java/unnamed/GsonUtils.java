/*
 * Converts an object to another type by a Gson round trip: serialize it to JSON, then parse that
 * JSON as the given Type.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 序列化工具
 */
public final class GsonUtils {

    public GsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 通过JSON序列化把对象转换为指定类型
     */
    public static <T> T convertObject(T obj, Type type) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(obj);
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during serialization or parsing is printed and null is returned, so
        // callers must handle null.
        return null;
    }
}
