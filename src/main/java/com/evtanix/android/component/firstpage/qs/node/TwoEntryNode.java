/*
 * Node with tid 201 that inflates firstpage_node_two_entry; all other behavior comes from
 * BaseNode.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class TwoEntryNode extends BaseNode {

    @Override
    public int getTid() {
        return 201;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_two_entry;
    }
}
