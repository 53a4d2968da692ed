/*
 * Node with tid 102 that overrides BaseNode's inflate, event and add steps. It builds no content
 * of its own. It finds the tab layout already inside the creator's refreshable view and publishes
 * it as creator.tabEntry.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.FirstPageTabLayout;
import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

public class TabNews extends BaseNode {

    @Override
    public int getTid() {
        return 102;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_tab_firstpage;
    }

    @Override
    public boolean infalteView(FirstpageNodeCreatorQs creator) {
        return false;
    }

    @Override
    public View initNodeView(FirstpageNodeCreatorQs creator, View view, int location) {
        // Searches the creator's whole refreshable view rather than the passed view; the view and
        // location arguments are ignored.
        creator.tabEntry = (FirstPageTabLayout) creator.getRefreshableView().findViewById(R.id.tabcontainer);
        return creator.tabEntry;
    }

    @Override
    public boolean createNodeEvent() {
        return false;
    }

    @Override
    public boolean addNodeView(LinearLayout container, AbsFirstpageNodeQs view) {
        container.addView(view);
        return true;
    }
}
