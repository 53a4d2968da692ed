/*
 * Node keyed KEY_GOLD_ADVISER (10004), shown with the fixed layout firstpage_node_gold_adviser_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 黄金顾问
 */
public class GoldAdviser extends BaseNode {
    @Override
    public int getTid() {
        return KEY_GOLD_ADVISER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_gold_adviser_qs;
    }
}
