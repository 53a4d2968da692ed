package unnamed;

import android.view.View;

/**
 * Tells a pull-to-refresh container whether the given view may load more or refresh.
 */
public interface PullRefreshChecker {
    boolean canLoadMore(View view);

    boolean canRefresh(View view);
}
