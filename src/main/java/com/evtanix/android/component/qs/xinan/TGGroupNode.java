/*
 * Declares the portfolio node: it uses the page_list_tg_group layout unless a layoutId was set,
 * and reports tid 73002.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

public class TGGroupNode extends BaseNode {
    @Override
    public int getLayoutId() {
        return layoutId == 0 ? R.layout.page_list_tg_group : layoutId;
    }

    @Override
    public int getTid() {
        return 73002;
    }
}
