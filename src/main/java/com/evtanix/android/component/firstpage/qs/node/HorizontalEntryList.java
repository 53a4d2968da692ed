/*
 * Horizontal entry-list node keyed KEY_HORIZONTAL_ENTRY_LIST (20) whose layout can be given in the
 * constructor.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class HorizontalEntryList extends BaseNode {

    public HorizontalEntryList() {
        super();
    }

    public HorizontalEntryList(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getTid() {
        return KEY_HORIZONTAL_ENTRY_LIST;
    }

    @Override
    public int getLayoutId() {
        // 0 selects the default firstpage_node_horizontal_entrylist_qs.
        return layoutId == 0 ? R.layout.firstpage_node_horizontal_entrylist_qs : layoutId;
    }
}
