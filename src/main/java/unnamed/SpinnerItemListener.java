/*
 * Click callback that passes the clicked row and its position together with the index the list was
 * set up with.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉列表（HexinSpinnerExpandViewWeiTuo）的点击回调：被点的行、位置，以及列表设置时给的序号。
 */
public interface SpinnerItemListener {

    void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout item, int position, long id, int selectedIndex);
}
