package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * Node keyed KEY_FOUR_ENTRY (112) using the fixed layout firstpage_node_four_entry_qs.
 */
public class FourEntry extends BaseNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_four_entry_qs;
    }

    @Override
    public int getTid() {
        return KEY_FOUR_ENTRY;
    }
}
