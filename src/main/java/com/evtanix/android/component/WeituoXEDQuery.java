/*
 * Shows a list built from two resource arrays and opens a frame when an item is tapped.
 * initPageComponent pairs names and ids by index into ItemEntry objects and gives them to
 * ItemListAdapter, which shows each name in a simple_list_item_1 row. onItemClick reads the tapped
 * entry's pageId and jumps to that frame with an EQGotoParam built from the same id. Setup happens
 * in onPageFinishInflate, and the remaining lifecycle and response methods do nothing.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;

/**
 * 页面描述： <br/>
 * XEDQuery
 *
 */
public class WeituoXEDQuery extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PageLifecycle3, ColumnCallback {
    /**
     * Paired by index with itemValues, so entry i shows itemNames[i] and opens itemValues[i].
     */
    private String[] itemNames;

    private int[] itemValues;
    private ListView listView;

    private ItemListAdapter adapter;

    public WeituoXEDQuery(Context context) {
        super(context);
    }

    public WeituoXEDQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否处理通知
     *
     * @return 0继续流转否则拦截
     */
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the adapter's ItemEntry, whose pageId serves as the frame id,
        // the goto id and the param id.
        int funcId = ((ItemEntry) parent.getItemAtPosition(position)).pageId;
        RequestFrame rf = new RequestFrame(0, funcId);
        EQGotoParam rp = new EQGotoParam(5, funcId);
        rf.setGotoFrameId(funcId);
        rf.setParam(rp);
        RequestSender.gotoFrame(rf);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageFinishInflate() {
        initPageComponent();
    }

    public void initPageComponent() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        itemNames = getContext().getResources().getStringArray(R.array.wtxed_item_name);
        itemValues = getContext().getResources().getIntArray(R.array.wtxed_item_id);

        // The count comes from the names, so the id array must be at least as long, or the loop
        // throws ArrayIndexOutOfBoundsException.
        int count = itemNames.length;
        ItemEntry[] entries = new ItemEntry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new ItemEntry(this, itemNames[i], itemValues[i]);
        }

        // The adapter is created with no items and filled through setItems, which also notifies
        // the list.
        adapter = new ItemListAdapter(this, null);
        adapter.setItems(entries);
        listView.setAdapter(adapter);
    }

    // 显示dialog
    public void showRetMsgDialog(String dialogData) {
        // The OK button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.alert_title)).setMessage(dialogData).setPositiveButton(
                "确定", null).create().show();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void receive(Response arg0) {

    }

    @Override
    public void request() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * 列表项：名称与要打开的页面编号
     */
    private static class ItemEntry {
        final String name;
        final int pageId;

        ItemEntry(WeituoXEDQuery page, String name, int pageId) {
            this.name = name;
            this.pageId = pageId;
        }
    }

    /**
     * 列表适配器，每行显示列表项名称
     */
    private static class ItemListAdapter extends BaseAdapter {
        private final WeituoXEDQuery page;
        private ItemEntry[] items;

        ItemListAdapter(WeituoXEDQuery page, ItemEntry[] items) {
            this.page = page;
            this.items = items;
        }

        void setItems(ItemEntry[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so the adapter can be attached before setItems.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // A recycled row is reused only when it is a TextView, which simple_list_item_1 rows
            // are.
            if (convertView instanceof TextView) {
                view = (TextView) convertView;
            } else {
                // Inflated against the parent for its layout params but not attached; the list
                // adds the row itself.
                view = (TextView) LayoutInflater.from(page.getContext()).inflate(
                        android.R.layout.simple_list_item_1, parent, false);
            }
            view.setText(items[position].name);
            return view;
        }
    }
}
