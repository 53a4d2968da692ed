/*
 * Builds the main menu list from two parallel resource arrays: titles (xed_deal_show_title) and
 * page ids (xed_deal_show_id). onPageFinishInflate calls initPageComponent, which pairs them into
 * DealShowEntry items and installs the adapter. Entries with page id 0 render as section titles
 * and are disabled. Clicking any other entry fires a goto action to frame 3448 with that page id.
 */
package com.evtanix.android.weituo.microloan;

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

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;

/**
 * 小额贷主页面
 */
public class WeituoMicroloanDealShowList extends LinearLayout implements Component,
        AdapterView.OnItemClickListener {

    /*展示列表*/
    public ListView dealShowLv;

    /* 页面名称数组*/
    public String[] xedDealShowPageName;

    /*页面id数组*/
    public int[] xedDealShowPageId;

    /**
     * 列表页面展示项
     */
    public class DealShowEntry {

        /**
         * 展示框的左半部分标题名称
         */
        public String title;

        /**
         * 跳转页面id
         */
        public int pageId;

        public DealShowEntry(String title, int id) {
            this.title = title;
            this.pageId = id;
        }
    }

    /**
     * 主页面adapter（标题项不具备跳转）
     */
    public class XedDealShowAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by setItems; getView and isEnabled index into it by position.
         */
        public ArrayList<DealShowEntry> mlist = new ArrayList<DealShowEntry>();

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DealShowEntry menuEntry = mlist.get(position);
            // Page id 0 marks a section title, which gets the title layout and its position as a
            // string tag.
            if (menuEntry.pageId == 0) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_teji_title_label, null);
                TextView titleTv = (TextView) layout.findViewById(R.id.teji_title_label);
                titleTv.setText(menuEntry.title);
                layout.setTag(position + "");
                return (View) layout;
            }

            // Normal entries inflate a new item view on every call, with no parent.
            LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.view_xed_dealshow_list_item, null);
            TextView tv = (TextView) menuLayout.findViewById(R.id.kfsjj_menu_name);
            tv.setText(menuEntry.title);
            return menuLayout;
        }

        /**
         * 标题项（页面id为0）返回false，不能点击
         */
        @Override
        public boolean isEnabled(int position) {
            // Disabled title rows are not delivered to onItemClick, so that method only sees
            // entries with a real page id.
            if (mlist.get(position).pageId == 0)
                return false;

            return true;
        }

        public void setItems(DealShowEntry[] list) {
            // A null array is ignored and the current items stay. Otherwise the entries are copied
            // into a new list before notifying.
            if (list != null) {
                ArrayList<DealShowEntry> newlist = new ArrayList<DealShowEntry>();
                for (int i = 0; i < list.length; i++) {
                    newlist.add(list[i]);
                }
                this.mlist = newlist;
                notifyDataSetChanged();
            }
        }
    }

    /* 展示页面adapter*/
    public XedDealShowAdapter xedDealShowAdapter;

    public WeituoMicroloanDealShowList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoMicroloanDealShowList(Context context) {
        super(context);
    }

    /**
     * 初始化页面组件
     */
    public void initPageComponent() {
        // Must run after the layout is inflated, since it looks up the list view and sets this
        // view as its click listener.
        dealShowLv = (ListView) findViewById(R.id.xed_deal_show_query_lv);
        dealShowLv.setOnItemClickListener(this);
        xedDealShowPageName = getContext().getResources().getStringArray(R.array.xed_deal_show_title);
        xedDealShowPageId = getContext().getResources().getIntArray(R.array.xed_deal_show_id);
        // The loop runs over the title count and reads the id array at the same index. Example: 3
        // titles read ids[0..2], so the id array needs at least as many entries.
        int len = xedDealShowPageName.length;
        DealShowEntry[] teji_menu_entries = new DealShowEntry[len];
        for (int i = 0; i < len; i++) {
            DealShowEntry entry = new DealShowEntry(xedDealShowPageName[i], xedDealShowPageId[i]);
            teji_menu_entries[i] = entry;
        }
        xedDealShowAdapter = new XedDealShowAdapter();
        xedDealShowAdapter.setItems(teji_menu_entries);
        dealShowLv.setAdapter(xedDealShowAdapter);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // The menu is built here, so dealShowLv stays null until page inflation finishes.
        initPageComponent();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The page id comes from the clicked entry. It goes into both the action and an
        // EQGotoParam of type 5, and the target frame is set to 3448.
        int pageId = ((DealShowEntry) adapterView.getItemAtPosition(position)).pageId;
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, pageId);
        EQGotoParam eqGotoParam = new EQGotoParam(5, pageId);
        gotoFrameAction.setGotoFrameId(3448);
        gotoFrameAction.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }
}
