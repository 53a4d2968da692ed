/*
 * Supplies BaseNode with a fixed getTid value and the firstpage_node_rmlc_group layout id.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

public class RMLCNode extends BaseNode {
    @Override
    public int getTid() {
        return 73003;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_rmlc_group;
    }
}
