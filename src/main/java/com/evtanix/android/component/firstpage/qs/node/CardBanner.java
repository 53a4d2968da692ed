/*
 * Card banner node: tid KEY_CARD_BANNER (111) with the fixed layout firstpage_node_card_banner_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 首页板块
 */
public class CardBanner extends BaseNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_card_banner_qs;
    }

    @Override
    public int getTid() {
        return KEY_CARD_BANNER;
    }
}
