/*
 * Node keyed KEY_XGSG (10002) using the fixed layout firstpage_node_xgsg_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

// 新股申购
public class IPONotice extends BaseNode {
    @Override
    public int getTid() {
        return KEY_XGSG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_xgsg_qs;
    }
}
