/*
 * Node keyed KEY_I_CAIFUXIANFENG (7) that inflates the fixed layout firstpage_node_parallel_ad_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 平行广告-竖屏文章
 */
public class ICaifuxianfeng extends BaseNode {

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_parallel_ad_qs;
    }

    @Override
    public int getTid() {
        return KEY_I_CAIFUXIANFENG;
    }
}
