/*
 * Holds the SlideTableView and TableModel that subclasses read while creating and binding rows.
 * onAttachedToSlideTableView sets the table view, onDetachedFromRecyclerView clears it, and
 * setTableModel swaps the model.
 */
package com.evtanix.android.component.slidetable.widget.adapter;

import com.evtanix.android.component.listview.ListAdapter;
import com.evtanix.android.component.listview.ListItemViewHolder;
import com.evtanix.android.component.slidetable.widget.SlideTableView;

import unnamed.TableModel;

public abstract class SlideTableAdapter<T extends ListItemViewHolder> extends ListAdapter<T> {
    public SlideTableView mSlideTableView;

    public TableModel mTableModel;

    public TableModel getTableModel() {
        return mTableModel;
    }

    public void onAttachedToSlideTableView(SlideTableView recyclerView) {
        this.mSlideTableView = recyclerView;
    }

    public void onDetachedFromRecyclerView(SlideTableView recyclerView) {
        // The reference is cleared only when the same view detaches, so a detach from a view the
        // adapter has already left does not drop a newer attachment.
        if(mSlideTableView == recyclerView) {
            mSlideTableView = null;
        }
    }

    public void setTableModel(TableModel tableModel) {
        mTableModel = tableModel;
    }
}
