/*
 * Entry-list node keyed KEY_ENTRY_LIST (1) with a replaceable layout. When its view is
 * initialised, it records the node's position on the creator and hands its adapter to the inflated
 * EntryListQs.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

public class EntryList extends BaseNode {

    /**
     * May be null; setViewAdapter or a constructor fills it, and whatever value it holds is passed
     * on as is.
     */
    public EntryListQs.EntryViewAdapter viewAdapter;

    public EntryList() {
        super();
    }

    public EntryList(EntryListQs.EntryViewAdapter viewAdapter) {
        // This constructor leaves layoutId at 0, so the default entry-list layout is used.
        this.viewAdapter = viewAdapter;
    }

    public EntryList(int layoutId, EntryListQs.EntryViewAdapter viewAdapter) {
        super(layoutId);
        this.viewAdapter = viewAdapter;
    }

    public EntryList(int layoutId) {
        super(layoutId);

    }

    @Override
    public int getTid() {
        return KEY_ENTRY_LIST;
    }

    @Override
    public int getLayoutId() {
        return layoutId == 0 ? R.layout.firstpage_node_entrylist_qs : layoutId;
    }

    @Override
    public View initNodeView(FirstpageNodeCreatorQs firstpageNodeCreator, View view, int index) {
        // The index is stored even when the view is not an EntryListQs.
        firstpageNodeCreator.mEntryViewIndex = index;
        // Views of any other type are returned unchanged and receive no adapter.
        if (view instanceof EntryListQs) {
            ((EntryListQs) view).setViewAdapter(viewAdapter);
        }
        return view;
    }

    public void setViewAdapter(EntryListQs.EntryViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
    }
}
