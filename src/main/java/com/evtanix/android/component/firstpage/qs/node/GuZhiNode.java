/*
 * Node keyed KEY_GU_ZHI (10001) that always inflates firstpage_node_guzhi.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class GuZhiNode extends BaseNode {
    @Override
    public int getTid() {
        return KEY_GU_ZHI;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_guzhi;
    }
}
