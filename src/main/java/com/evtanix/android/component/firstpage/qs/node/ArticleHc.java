/*
 * Node keyed KEY_ARTICLE_HC (143) that inflates the fixed layout firstpage_node_article_hc.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 平行广告-横屏文章
 */
public class ArticleHc extends BaseNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_article_hc;
    }

    @Override
    public int getTid() {
        return KEY_ARTICLE_HC;
    }
}
