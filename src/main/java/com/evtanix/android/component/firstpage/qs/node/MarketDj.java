/*
 * Node keyed KEY_MARKET_DJ (100) using the fixed layout firstpage_node_market_dj.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class MarketDj extends BaseNode {

    @Override
    public int getTid() {
        return KEY_MARKET_DJ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_market_dj;
    }
}
