package unnamed;

import androidx.annotation.NonNull;

/**
 * index resolver
 */
public interface IndexResolver<T> {

    /**
     * Returns the matched Class type.
     *
     * @param position a sequence of the item data in the collection.
     * @param data     type of the data set.
     */
    @NonNull
    Class<? extends MultiTypeItemBinder<T, ?>> index(int position, @NonNull T data);
}
