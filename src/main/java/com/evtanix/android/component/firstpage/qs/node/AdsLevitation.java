/*
 * Marks a home-page node by the key KEY_ADS_LEVITATION and builds it from a single fixed layout
 * resource.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class AdsLevitation extends BaseNode {

    /**
     * 漂浮广告
     */
    @Override
    public int getTid() {
        return KEY_ADS_LEVITATION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_ads_levitation_qs;
    }
}
