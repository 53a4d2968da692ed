/*
 * Node keyed KEY_DPYD (10008) whose layout can be given in the constructor.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class DpydNode extends BaseNode {

    public DpydNode() {
        super();
    }

    public DpydNode(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getTid() {
        return KEY_DPYD;
    }

    @Override
    public int getLayoutId() {
        // A layoutId of 0 falls back to firstpage_node_yidong_qs.
        return layoutId == 0 ? R.layout.firstpage_node_yidong_qs : layoutId;
    }
}
