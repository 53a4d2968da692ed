/*
 * Supplies BaseNode with the fixed getTid value 5 and the firstpage_node_stock_to_bank layout id.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

/**
 * 券商转银行节点
 */

public class StockToBankNode extends BaseNode {
    @Override
    public int getTid() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_stock_to_bank;
    }
}
