/*
 * Node keyed KEY_DATACENTER (13) that always uses the layout firstpage_node_datacenter_qs_jh.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class Datacenter extends BaseNode {
    @Override
    public int getTid() {
        return KEY_DATACENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_datacenter_qs_jh;
    }
}
