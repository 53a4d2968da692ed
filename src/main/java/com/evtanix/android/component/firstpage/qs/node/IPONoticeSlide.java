/*
 * Node keyed KEY_IPO_NOTICE_SLIDE (30) that always uses the layout
 * firstpage_node_marquee_ipo_notice.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class IPONoticeSlide extends BaseNode {

    @Override
    public int getTid() {
        return KEY_IPO_NOTICE_SLIDE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_marquee_ipo_notice;
    }
}
