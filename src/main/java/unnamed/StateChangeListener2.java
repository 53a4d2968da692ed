/*
 * Callback interface whose implementers receive, through onStateChanged, the refresh layout
 * together with its previous and new RefreshState.
 */
package unnamed;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 刷新控制器状态改变监听
 */
public interface StateChangeListener2 {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
