/*
 * Node keyed KEY_FINANCIAL_RECOMMENDATION (18) using the fixed layout
 * firstpage_node_hot_financial_management.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 金融热点
 */

public class HotFinancialManagement extends BaseNode {


    @Override
    public int getTid() {
        return KEY_FINANCIAL_RECOMMENDATION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_hot_financial_management;
    }
}
