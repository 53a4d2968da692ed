/*
 * Like AdsLevitation, but uses KEY_ADS_LEVITATION_BOTTOM (122, not 120) and its own fixed
 * bottom-variant layout.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class AdsLevitationBottom extends BaseNode {

    /**
     * 漂浮广告
     */
    @Override
    public int getTid() {
        return KEY_ADS_LEVITATION_BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_ads_levitation_bottom_qs;
    }
}
