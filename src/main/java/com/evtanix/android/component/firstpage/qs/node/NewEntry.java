/*
 * Node keyed KEY_NEW_ENTRY (29) that inflates firstpage_node_newentry and stores the resulting
 * view on the creator as mNewEntry.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.view.View;

import com.evtanix.android.component.firstpage.NewEntryNode;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

public class NewEntry extends BaseNode {

    @Override
    public int getTid() {
        return KEY_NEW_ENTRY;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_newentry;
    }

    @Override
    public View initNodeView(FirstpageNodeCreatorQs firstpageNodeCreator, View view, int index) {
        // The cast throws ClassCastException unless the inflated view is a NewEntryNode; each call
        // replaces the earlier reference.
        firstpageNodeCreator.mNewEntry = (NewEntryNode) view;
        return firstpageNodeCreator.mNewEntry;
    }
}
