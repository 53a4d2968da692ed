/*
 * Single-method callback that is handed a SwipeMenu instance.
 */
package unnamed;

import com.evtanix.android.weituo.hkustrade.view.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu swipeMenu);
}
