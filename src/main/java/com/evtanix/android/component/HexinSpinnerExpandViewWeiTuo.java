/*
 * A dropdown list view that shows an array of strings through SpinnerAdapter and passes each item
 * tap, together with the adapter's selected index, to a SpinnerItemListener. onFinishInflate finds
 * and styles the list. setAdapter must run before any tap, because onItemClick uses the listener
 * and adapter it stores, and clearData drops both.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.SpinnerAdapter;
import unnamed.SpinnerItemListener;

public class HexinSpinnerExpandViewWeiTuo extends LinearLayout implements AdapterView.OnItemClickListener {
    private ListView listView;
    private SpinnerAdapter adapter;
    private SpinnerItemListener listener;

    public HexinSpinnerExpandViewWeiTuo(Context context) {
        super(context);
    }

    public HexinSpinnerExpandViewWeiTuo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void clearData() {
        if (adapter != null) {
            adapter = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.spinner_layout_drop_down_background);
        listView.setDividerHeight(1);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The tapped row is cast to LinearLayout, so every row view the adapter makes must be one.
        listener.onHexinSpinnerItemClick(adapterView, (LinearLayout) view, position, id, adapter
                .getSelectedIndex());
    }

    /**
     * Replaces any earlier adapter and listener; selectIndex is handed to the new adapter.
     */
    public void setAdapter(Context context, String[] arr, int selectIndex, SpinnerItemListener listener) {
        adapter = new SpinnerAdapter(this, context, arr, selectIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        this.listener = listener;
    }
}
