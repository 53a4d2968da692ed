/*
 * Adapts a TableModel to a list of SlideTableItem rows, one per model row, and shows a single
 * empty-state item when there is no model or it has no rows. getDataCount and getDataViewType
 * apply the same empty test, so that one position gets VIEW_TYPE_EMPTY. onCreateView then inflates
 * the empty layout for it, and onBindViewHolder leaves it unbound because it is not a
 * SlideTableItem.
 */
package com.evtanix.android.component.slidetable.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.slidetable.widget.row.SlideTableItem;
import com.evtanix.plat.android.R;

import unnamed.NonNull2;
import unnamed.TableModel;

public class SlideTableSimpleAdapter extends SlideTableAdapter<SlideTableSimpleViewHolder>{

    /**
     * onCreateView compares against this value to choose the empty layout over the row layout.
     */
    public static final int VIEW_TYPE_EMPTY = 1000;

    @Override
    public int getDataCount() {
        TableModel mTableModel = this.mTableModel;
        // A null or empty model still yields a count of 1 so the placeholder appears; a model with
        // 3 rows yields 3.
        if(mTableModel == null || mTableModel.getRows() == 0) {
            return 1;
        } else {
            return this.mTableModel.getRows();
        }
    }


    @Override
    public int getDataViewType(int position) {
        TableModel mTableModel = this.mTableModel;
        if(mTableModel == null || mTableModel.getRows() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return super.getDataViewType(position);
        }
    }

    @NonNull2
    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_EMPTY) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_view, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_slide_table_item, parent, false);
        }
    }

    @Override
    public void onBindViewHolder(ViewGroup parent, SlideTableSimpleViewHolder holder, int position) {
        View view = holder.itemView;
        if(view instanceof SlideTableItem) {
            SlideTableItem slideTableItem = (SlideTableItem) view;
            // The table view is handed over before setData because the row reads the fixed column
            // count and the column list from it while building cells.
            slideTableItem.setSlideTableView(mSlideTableView);
            slideTableItem.setData(mTableModel, position);
        }
    }

    @NonNull2
    @Override
    public SlideTableSimpleViewHolder onCreateViewHolder(@NonNull2 View itemView, int viewType) {
        return new SlideTableSimpleViewHolder(itemView);
    }

}
