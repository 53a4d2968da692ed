// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh, served by no registry). The app only
// names the type, in its header factory interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
