/*
 * Lists sales items through HkUsAddSales.SalseAdapter and filters them as text changes. As a
 * SalesChangeListener it receives typed text and passes it to the adapter's performFilter. init
 * must be called before setData or changeSalesList, since both use salesAdapter.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListView;

import com.evtanix.android.component.AddSales;

public class HkUsSalesList extends ListView implements AddSales.SalesChangeListener,
        Filter.FilterListener {

    public HkUsAddSales.SalseAdapter salesAdapter;

    public AddSales.SalesItemInfo[] list;

    public HkUsSalesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HkUsSalesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsSalesList(Context context) {
        super(context);
    }

    public void init(HkUsAddSales.SalseAdapter adapter) {
        this.salesAdapter = adapter;
        // Registers this list with the adapter through setListener.
        this.salesAdapter.setListener(this);
        setAdapter(adapter);
    }

    public void setData(AddSales.SalesItemInfo[] list) {
        this.list = list;
        initViews();
    }

    /**
     * A null or empty array leaves the adapter as it was; otherwise the adapter is reset, filled
     * in array order, marked inited and attached again.
     */
    private void initViews() {
        if (list == null) {
            return;
        }
        else {
            int listCount = list.length;
            if (listCount > 0) {
                salesAdapter.init();
                for (int i = 0; i < listCount; i++) {
                    final AddSales.SalesItemInfo info = list[i];
                    salesAdapter.addItem(info);
                }
                salesAdapter.setInited(true);
                this.setAdapter(salesAdapter);
            }
        }
    }

    public void changeSalesList(String changeText) {
        salesAdapter.performFilter(changeText);
    }

    @Override
    public void layoutChildren() {
        try {
            // An IllegalStateException during layout is caught and printed, so that layout pass is
            // skipped instead of propagating.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        try {
            // Any exception from the layout pass is caught and printed here.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HkUsAddSales.SalseAdapter getAndroidSalseAdapter() {
        return salesAdapter;
    }

}
