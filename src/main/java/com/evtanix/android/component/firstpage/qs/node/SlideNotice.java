/*
 * Node keyed KEY_SLIDE_NOTICE (113) that always uses the layout firstpage_node_slide_notice_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

public class SlideNotice extends BaseNode {

    @Override
    public int getTid() {
        return KEY_SLIDE_NOTICE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_slide_notice_qs;
    }
}
