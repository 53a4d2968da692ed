/*
 * Single-method callback that receives a SmartRefresh RefreshLayout.
 */
package unnamed;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface RefreshListener3 {
    void onRefresh(RefreshLayout refreshLayout);
}
