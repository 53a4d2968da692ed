/*
 * Maps a view type and a non-null item to a non-negative index.
 */
package unnamed;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface IndexResolver2<T> {
    @IntRange(from = 0L)
    int index(int viewType, @NonNull T item);
}
