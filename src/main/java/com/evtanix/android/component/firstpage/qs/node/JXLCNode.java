/*
 * Node keyed KEY_JXLC (100014), inflated from the fixed layout firstpage_node_jxlc_layout.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 基金精选
 */
public class JXLCNode extends BaseNode {
    @Override
    public int getTid() {
        return KEY_JXLC;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_jxlc_layout;
    }
}
