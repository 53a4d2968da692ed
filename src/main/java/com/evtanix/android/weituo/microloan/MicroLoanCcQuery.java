/*
 * Holdings table for the micro-loan screens that passes table data and row taps on to one optional
 * OnStockSelectListener. The parent view handles each reply or tap first. After that, the
 * listener, if one is registered, gets the raw table or the tapped position. Registering a
 * listener replaces any earlier one, and removing clears it.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class MicroLoanCcQuery extends WeiTuoColumnDragableView {

    public OnStockSelectListener listner;


    public MicroLoanCcQuery(Context context, AttributeSet attrs) {//微贷持仓查询
        super(context, attrs);
        // Overwrites the inherited PAGE_ID field with this table's page.
        PAGE_ID = 21511;
    }


    public void addItemClickStockSelectListnerBehav(OnStockSelectListener l) {
        listner = l;
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuff,
            ColumnDragableTableWeiTuo.TableModel curModel) {
        super.handleTableDataReply(stuff, curModel);
        if (listner != null) {
            listner.updateChicangList(stuff);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
            long id) {
        super.onItemClick(arg0, view, position, id);
        if (listner != null) {
            listner.notifySelectStockBehav(position);
        }
    }


    public void removeItemClickStockSelectListnerBehav() {
        listner = null;
    }


    /**
     * Both callbacks run after the parent's own handling has finished.
     */
    public interface OnStockSelectListener {
        public void updateChicangList(StuffTableStruct stuffTableStruct);

        public void notifySelectStockBehav(int pos);
    }
}
