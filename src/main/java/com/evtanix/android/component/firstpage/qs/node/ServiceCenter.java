/*
 * Node keyed KEY_SERVICE_CENTER (17), built from the fixed layout
 * firstpage_node_service_center_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class ServiceCenter extends BaseNode {
    @Override
    public int getTid() {
        return KEY_SERVICE_CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_service_center_qs;
    }
}
