/*
 * One required click callback; the default overload only reorders its arguments and forwards, so
 * implementers write just the first.
 */
package unnamed;

import android.view.View;

/**
 * 列表项的点击监听
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T item);

    /**
     * 参数顺序不同的同一回调
     */
    default void onItemClick(T item, View view, int position) {
        onItemClick(view, position, item);
    }
}
