/*
 * Node with tid 3 that inflates firstpage_node_lgt; all other behavior comes from BaseNode.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class StockForum extends BaseNode {

    @Override
    public int getTid() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_lgt;
    }
}
