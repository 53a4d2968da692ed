/*
 * News node keyed KEY_NEWS (4), using the fixed layout firstpage_node_tzck_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class News extends BaseNode {
    @Override
    public int getTid() {
        return KEY_NEWS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_tzck_qs;
    }
}
