/*
 * Null-safe emptiness checks for strings, arrays, collections and maps; each returns true for null
 * as well as for zero length or no entries.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    /**
     * Whitespace counts here, so a string of spaces is not empty.
     */
    public static boolean isEmpty(final CharSequence str) {
        return (isNull(str) || str.length() == 0);
    }

    public static boolean isEmpty(Object[] obj) {
        return (isNull(obj) || obj.length == 0);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return (isNull(collection) || collection.isEmpty());
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return (isNull(map) || map.isEmpty());
    }

    public static boolean isNull(Object obj) {
        return (obj == null);
    }
}
