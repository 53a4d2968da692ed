package unnamed;

import androidx.annotation.NonNull;

/**
 * 多类型列表中，一种数据对应多个视图绑定时，决定某一项用哪一个
 */
public interface ItemLinker<T> {

    /**
     * @return 所用绑定在该数据类型的绑定列表中的序号
     */
    int index(int position, @NonNull T item);
}
