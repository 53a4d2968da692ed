/*
 * A ListView of menu rows, shown in a popup. A tap first hides that popup when the layout given to
 * setlViewGroup is a KFSJJjjzh. It then sends a request for the tapped MenuItem through
 * RequestSender, using the item's itemId and wrapping its value in an EQGotoParam. The adapter and
 * click listener are installed in onFinishInflate, so the list is only usable when it is inflated
 * from XML.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.kfsjj.KFSJJjjzh;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;

import java.util.ArrayList;

public class KFSJJByCXClickList extends ListView implements
        AdapterView.OnItemClickListener {
    private LinearLayout viewGroup;

    private ItemAdapter adapter;

    public KFSJJByCXClickList(Context context) {
        this(context, null);
    }

    public KFSJJByCXClickList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KFSJJByCXClickList(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Narrows the return type to ItemAdapter so callers can reach its items list. It is null until
     * onFinishInflate has run.
     */
    @Override
    public ItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Draws a one-pixel divider between rows in the popup line color.
        this.setDivider(new ColorDrawable(getResources().getColor(R.color.popup_view_line_color)));
        this.setDividerHeight(1);
        adapter = new ItemAdapter(this);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long rowId) {
        // The popup is hidden before any checks, so it closes even when the tap sends nothing.
        if (viewGroup instanceof KFSJJjjzh) {
            ((KFSJJjjzh) viewGroup).hidePopupView();
        }

        // Returns early when the adapter is missing or empty, or when the position is past the
        // last row.
        if ((null == adapter || adapter.getCount() == 0)
                || (adapter.getCount() <= position)) {
            return;
        }

        Object obj = adapter.getItem(position);
        if (!(obj instanceof MenuItem)) {
            return;
        }
        MenuItem item = (MenuItem) obj;
        int id = item.itemId;
        int value = item.value;

        // A value of 0 marks an item that only closes the popup and sends no request.
        if (value == 0) {
            return;
        }
        // The item's itemId becomes the second packet argument. Its value is wrapped together with
        // the constant 25 as the goto parameter.
        RequestPacket packet = new RequestPacket(1, id);
        packet.setParam(new EQGotoParam(25,
                value));
        RequestSender.send(packet);
    }

    /** 传进LinearLayout对象 */
    public void setlViewGroup(LinearLayout lvg) {
        this.viewGroup = lvg;
    }

    /**
     * 菜单项：显示名称，点击时以 itemId 为页面、value 为参数发送请求
     */
    public static class MenuItem {
        public String name;
        public int itemId;
        public int value;
    }

    /**
     * 菜单列表的适配器，每行显示菜单项名称
     */
    public class ItemAdapter extends BaseAdapter {
        /**
         * The list is public and read on every adapter call. getCount treats a null list as empty.
         */
        public ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        public KFSJJByCXClickList list;

        public ItemAdapter(KFSJJByCXClickList list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions and carry no identity from the items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused; only a new row is inflated, with no parent
                // attached.
                convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.view_bankuai_title_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            Object object = getItem(position);
            if (object instanceof MenuItem) {
                title.setText(((MenuItem) object).name);
            }
            return convertView;
        }
    }
}
