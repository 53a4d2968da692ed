/*
 * A node whose layout falls back to page_list_jdz_message when layoutId is 0, and whose tid is
 * fixed at 73001.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

public class JdzMessageList extends BaseNode {
    @Override
    public int getLayoutId() {
        return layoutId == 0 ? R.layout.page_list_jdz_message : layoutId;
    }

    @Override
    public int getTid() {
        return 73001;
    }
}
