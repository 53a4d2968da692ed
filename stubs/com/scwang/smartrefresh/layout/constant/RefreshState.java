// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh, served by no registry). The app only
// names the type, in its state-change listener interface.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
}
