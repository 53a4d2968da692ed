/*
 * Node keyed KEY_NEWS_INFORMATION_FLOW (121) whose view comes from the fixed layout
 * firstpage_new_information_flow_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 新闻和资讯信息流
 */
public class NewsInformationFlow extends BaseNode {

    @Override
    public int getTid() {
        return KEY_NEWS_INFORMATION_FLOW;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_new_information_flow_qs;
    }
}
