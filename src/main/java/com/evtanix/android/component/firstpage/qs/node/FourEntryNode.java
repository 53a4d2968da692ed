/*
 * Top menu node keyed KEY_TOP_FOURENTRY (34), inflated from the fixed layout
 * firstpage_node_entrylist_four_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * description：4个菜单icon
 */

public class FourEntryNode extends BaseNode  {

    @Override
    public int getTid() {
        return KEY_TOP_FOURENTRY;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_entrylist_four_qs;
    }
}
