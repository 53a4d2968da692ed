/*
 * Node keyed KEY_NEWS_DJZX, the negative key -99998, that always inflates firstpage_node_djzx.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 要闻速递
 */
public class NewsDjzx extends BaseNode {
    @Override
    public int getTid() {
        return KEY_NEWS_DJZX;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_djzx;
    }
}
