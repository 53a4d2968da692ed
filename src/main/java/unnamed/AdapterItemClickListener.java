package unnamed;

import android.view.View;

/**
 * 列表适配器中一项的点击
 */
public interface AdapterItemClickListener {

    void onItemClick(Object item, View view, int position);
}
