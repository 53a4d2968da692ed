/*
 * Node keyed KEY_DXJL (28) whose layout can be replaced through the constructor.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class DxjlNode extends BaseNode {

    public DxjlNode() {
        super();
    }


    public DxjlNode(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getTid() {
        return KEY_DXJL;
    }

    @Override
    public int getLayoutId() {
        // A layoutId of 0, the default from the no-argument constructor, selects
        // firstpage_node_dxjl_qs.
        return layoutId == 0 ? R.layout.firstpage_node_dxjl_qs : layoutId;
    }
}
