/*
 * The view-first callback gets a default body that reorders its arguments and forwards them to the
 * item-first one, so implementers write one method.
 */
package unnamed;

import android.view.View;

/**
 * 列表适配器中一项的点击
 */
public interface AdapterItemClickListener extends ItemClickListener<Object> {

    @Override
    void onItemClick(Object item, View view, int position);

    @Override
    default void onItemClick(View view, int position, Object item) {
        onItemClick(item, view, position);
    }
}
