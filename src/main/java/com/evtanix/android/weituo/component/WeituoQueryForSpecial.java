/*
 * Lists special entrust query entries and opens the frame for the entry the user taps. The list
 * comes from two parallel resource arrays of names and page ids, which are loaded when the page
 * finishes inflating. An id of 0 marks a group header that is drawn with a title layout and cannot
 * be tapped. A tap sends a statistics event for some ids, then runs a frame jump, and four ids are
 * sent through frame 3005 with the id passed as a parameter. request() sends one server request
 * only when a function switch holds 10000, and receive ignores the replies.
 */
package com.evtanix.android.weituo.component;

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
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;

/**
 * 特殊委托查询列表页面
 */
public class WeituoQueryForSpecial extends LinearLayout implements Component, DataReceiver,
        AdapterView.OnItemClickListener {

    /**
     * 布局View
     */
    public ListView mListView;

    /**
     * 界面数据
     */
    public CustomAdapter mAdapter;

    public String[] queryPages;

    public int[] queryPageIds;

    public WeituoQueryForSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WeituoQueryForSpecial(Context context) {
        super(context);
    }

    /**
     * 发请求
     */
    private void sendRequest() {
        // 功能开关开启时才发请求
        int functionBit = MiddlewareProxy.getFunctionManager().getInt(
                "is_request_xyt_dzht", 0);
        // Any other value of the switch, including the default 0, sends no request.
        if (functionBit == 10000) {
            // The instance id comes from getInstanceid, so each request registers this component
            // in the registry again.
            MiddlewareProxy.request(3473,
                    20478, getInstanceid(), "");
        }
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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void request() {
        sendRequest();
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Returns -1 when the registry throws QueueFullException, and that -1 is passed on to the
     * request unchanged.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the adapter's list, and header rows are disabled, so a tapped item
        // always has a non-zero menuId.
        QueryPageItem item = (QueryPageItem) mAdapter.getItem(position);
        int menuId = item.menuId;

        EQGotoFrameAction action = null;
        action = new EQGotoFrameAction(0, menuId);

        /**
         * 统计
         */
        switch (menuId) {
        // Only ids 2610, 2609, 2603 and 2613 send statistics events; every other id skips straight
        // to the jump.
        case 2610: {
            StatisticsUtil.sendEvent(getContext(), "004014");
        }
            break;
        case 2609: {
            StatisticsUtil.sendEvent(getContext(), "004015");
        }
            break;
        case 2603: {
            StatisticsUtil.sendEvent(getContext(), "004016");
        }
            break;
        case 2613: {
            StatisticsUtil.sendEvent(getContext(), "004019");
            break;
        }
        default: {
            break;
        }

        }

        // These four ids are not opened directly: the action is retargeted to frame 3005 and
        // carries a MenuItemData holding the tapped id, so that frame can pick the sub-page.
        if (menuId == 3006 || menuId == 3008 || menuId == 3074 || menuId == 3005) {
            MenuListViewWeituo.MenuItemData menuItemData = new MenuListViewWeituo.MenuItemData("", menuId, -1);
            action.setParam(new EQGotoParam(5, menuItemData));
            action.setGotoFrameId(3005);
        }

        MiddlewareProxy.executorAction(action);
    }
    
    
    /**
     * 页面加载完成时执行
     */
    @Override
    public void onPageFinishInflate(HXUIController uiController) {

        mListView = (ListView) findViewById(R.id.weituo_query_lv);
        mListView.setOnItemClickListener(this);
        mAdapter = new CustomAdapter();

        // The two arrays are read in parallel by index; the loop runs over the names' length, so
        // the id array must be at least as long.
        queryPages = getContext().getResources().getStringArray(R.array.special_weituo_query_page);
        queryPageIds = getContext().getResources().getIntArray(R.array.special_weituo_query_pageid);

        int total = queryPages.length;
        QueryPageItem[] items = new QueryPageItem[total];

        for (int i = 0; i < total; i++) {
            QueryPageItem item = new QueryPageItem(queryPages[i], queryPageIds[i]);
            items[i] = item;
        }
        mAdapter.setItems(items);
        mListView.setAdapter(mAdapter);
    }

    /**
     * A single list row: menuName is the displayed text, and menuId is the frame to open, with 0
     * meaning a group header.
     */
    public class QueryPageItem {
        public int menuId;
        public String menuName;

        public QueryPageItem(String menuName, int menuId) {
            this.menuName = menuName;
            this.menuId = menuId;
        }
    }



    /**
     * 用于展示的data
     * <p>
     * 列表list
     */

    public class CustomAdapter extends BaseAdapter {
        // 列表list
        public ArrayList<QueryPageItem> mlist = new ArrayList<QueryPageItem>();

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
            View view = null;
            QueryPageItem item = mlist.get(position);
            // Header rows use the title label layout with no click handling; the other rows use
            // the standard menu item layout. Each call inflates a new view.
            if (0 == item.menuId) {// 分组标题
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.view_teji_title_label, null);
                TextView tv = (TextView) layout.findViewById(R.id.teji_title_label);
                tv.setText(item.menuName);
                // The tag is the row position as a string, for example "3".
                layout.setTag("" + position);
                return layout;
            } else {
                view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.view_weituo_firstpage_list_item, null);
                TextView tv = (TextView) view.findViewById(R.id.weituofistpage_menu_name);
                tv.setText(item.menuName);
                return view;
            }
        }

        /**
         * Disabling header rows keeps ListView from delivering clicks for them.
         */
        @Override
        public boolean isEnabled(int position) {
            QueryPageItem item = mlist.get(position);
            if (0 == item.menuId) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * 加入列表数据更新UI
         * 
         * @param arr
         */
        public void setItems(QueryPageItem[] arr) {
            // A null array leaves the current list in place. Otherwise the items are copied into a
            // new list in order, and the view is refreshed.
            if (arr != null) {
                ArrayList<QueryPageItem> list = new ArrayList<QueryPageItem>();
                for (int i = 0; i < arr.length; i++) {
                    list.add(arr[i]);
                }
                mlist = list;
                notifyDataSetChanged();
            }
        }
    }
}
