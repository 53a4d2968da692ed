// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh, served by no registry). The app only
// names the type, in its header/footer factory and listener interfaces.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
