// Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh, served by no registry). The app only
// names the type, in its footer factory interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
