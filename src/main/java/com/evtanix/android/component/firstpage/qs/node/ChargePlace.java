/*
 * Node keyed KEY_CHARGE_PLACE (5), inflated from the fixed layout firstpage_node_yunying_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class ChargePlace extends BaseNode {

    @Override
    public int getTid() {
        return KEY_CHARGE_PLACE;//收费专区
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_yunying_qs;
    }

}
