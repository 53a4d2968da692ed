/*
 * Node with tid 133 that inflates firstpage_node_tggd_qs; all other behavior comes from BaseNode.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class TGGDNode extends BaseNode {

    @Override
    public int getTid() {
        return 133;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_tggd_qs;
    }
}
