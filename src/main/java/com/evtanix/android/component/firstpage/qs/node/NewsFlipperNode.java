/*
 * Node keyed KEY_NEWS_FLIPPER (16) that always uses the layout firstpage_node_news_flipper_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class NewsFlipperNode extends BaseNode {
    @Override
    public int getTid() {
        return KEY_NEWS_FLIPPER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_news_flipper_qs;
    }
}
