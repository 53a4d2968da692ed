/*
 * Node keyed KEY_NOTICE_SLIDE (50) that always inflates the layout firstpage_node_notice_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class NoticeSlide extends BaseNode {

    @Override
    public int getTid() {
        return KEY_NOTICE_SLIDE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_notice_qs;
    }
}
