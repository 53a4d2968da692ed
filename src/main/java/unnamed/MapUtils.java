/*
 * Non-instantiable helper that returns a new, empty, mutable HashMap typed as Map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Map的创建
 */
public class MapUtils {

    private MapUtils() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
