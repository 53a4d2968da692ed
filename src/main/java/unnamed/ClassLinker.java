/*
 * For an item type with several binders, picks the binder class from the position and the item.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * 多类型列表中，一种数据对应多个视图绑定时，按数据选出所用绑定的类
 */
public interface ClassLinker<T> {

    @NonNull
    Class<? extends ItemBinder<T, ?>> index(int position, @NonNull T t);
}
