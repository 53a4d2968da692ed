/*
 * Node keyed KEY_NOTICE (10007) using the fixed layout firstpage_node_notice.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

//公告
public class Notice extends BaseNode {
    @Override
    public int getTid() {
        return KEY_NOTICE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_notice;
    }
}
