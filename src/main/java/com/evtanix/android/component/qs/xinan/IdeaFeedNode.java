/*
 * Node prototype, registered by FirstPageXiNan's constructor, pairing the idea-feed layout with
 * template id 73004.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

public class IdeaFeedNode extends BaseNode {
    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_idea_feed_back;
    }

    @Override
    public int getTid() {
        return 73004;
    }
}
