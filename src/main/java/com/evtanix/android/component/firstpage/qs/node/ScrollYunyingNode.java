/*
 * Marquee node that reports KEY_ONLINE_SERVICE_LIST (15) as its tid and inflates
 * firstpage_node_scroll_yuying_qs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

/**
 * 云营跑马灯
 */
public class ScrollYunyingNode extends BaseNode {
    @Override
    public int getTid() {
        return KEY_ONLINE_SERVICE_LIST;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_scroll_yuying_qs;
    }
}
