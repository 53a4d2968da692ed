/*
 * Node keyed KEY_NEWS_SLIDE (77) using the fixed layout firstpage_node_news_slide_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class NewsSlide extends BaseNode {
    @Override
    public int getTid() {
        return KEY_NEWS_SLIDE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_news_slide_qs;
    }
}
