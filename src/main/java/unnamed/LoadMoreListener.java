/*
 * Callback handed the refresh layout when it asks for more content.
 */
package unnamed;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface LoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
