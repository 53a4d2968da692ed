package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.KFSJJzh;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ItemAdapter;
import unnamed.MenuItem;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;

/**
 * List of menu items. A tap on an item with a non-zero value sends one request built from that
 * item's id and value.
 */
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

    @Override
    public ItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setDivider(new ColorDrawable(getResources().getColor(R.color.popup_view_line_color)));
        // One-pixel divider in the popup line colour.
        this.setDividerHeight(1);
        adapter = new ItemAdapter(this);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long rowId) {
        // The popup is hidden first, so every tap closes it even when no request follows.
        if (viewGroup instanceof KFSJJzh) {
            ((KFSJJzh) viewGroup).hidePopupView();
        }

        // Taps on an empty list or past the last item are ignored.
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

        // A value of 0 marks an item that sends nothing.
        if (value == 0) {
            return;
        }
        RequestPacket packet = new RequestPacket(1, id);
        packet.addParam(new EQGotoParam(25,
                value));
        RequestSender.send(packet);
    }

    /** 传进LinearLayout对象 */
    public void setlViewGroup(LinearLayout lvg) {
        this.viewGroup = lvg;
    }
}
