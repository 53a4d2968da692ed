/*
 * Node with tid 135 that inflates firstpage_node_tgzh_qs; all other behavior comes from BaseNode.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class TGZHNode extends BaseNode {

    @Override
    public int getTid() {
        return 135;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_tgzh_qs;
    }
}
