/*
 * Copies into a new list, in order, each item for which the filter's needFilter returns false; a
 * null list yields an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static <T> List<T> filter(List<T> items, ItemFilter<T> filter) {
        ArrayList<T> result = new ArrayList<>();

        if (items != null) {
            boolean needFilter;

            for (T needFilter1 : items) {
                needFilter = filter.needFilter(needFilter1);
                if (!needFilter) {
                    result.add(needFilter1);
                }
            }

            result.trimToSize();
        }

        return result;
    }
}
