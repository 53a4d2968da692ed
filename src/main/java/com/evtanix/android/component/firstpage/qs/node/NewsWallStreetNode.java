/*
 * Node keyed KEY_NEWS_WALLSTREET (100016) whose view is always inflated from
 * firstpage_node_news_wallstreet_layout.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * description：要闻速递
 */

public class NewsWallStreetNode extends BaseNode {

    @Override
    public int getTid() {
        return KEY_NEWS_WALLSTREET;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_news_wallstreet_layout;
    }

}
