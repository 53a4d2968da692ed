/*
 * Shows a "more" menu list built from two parallel resource arrays, item names and page ids, which
 * onFinishInflate pairs into MoreItem objects. MoreSettingAdapter renders each item's name from
 * the shared mMoreSettingDatas list. A tap asks MiddlewareProxy to jump to the item's page, and
 * items with a page id of zero or less are listed but do nothing when tapped.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TitleStruct;

/**
 *     更多页面
 *
 */
public class GuoJinMore extends LinearLayout implements AdapterView.OnItemClickListener, ComponentContainer {

    public NewsMoreNaviBar mNaviBar;
    public ListView mListView;
    public String[] mMoreSettingNames;
    public int[] mMoreSettingPageids;
    public List<MoreItem> mMoreSettingDatas = null;
    public MoreSettingAdapter mAdapter;
       
    public GuoJinMore(Context context) {
        super(context);
    }

    public GuoJinMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mNaviBar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
        this.mNaviBar.setNewsTitle(getContext().getString(R.string.text_more));
        this.mListView = (ListView) findViewById(R.id.listview);
        
        this.mMoreSettingNames = getContext().getResources().getStringArray(R.array.more_item_names);
        // Position i pairs name i with page id i, so the page id array must have at least as many
        // entries as the name array.
        this.mMoreSettingPageids = getContext().getResources().getIntArray(R.array.more_item_pageids);
        
        int size = mMoreSettingNames.length;
        if (this.mMoreSettingDatas == null) {
            this.mMoreSettingDatas = new ArrayList<MoreItem>(size);
        }
        for (int i = 0; i < size; i++) {
            String name = mMoreSettingNames[i];
            int pageId = mMoreSettingPageids[i];
            MoreItem item = new MoreItem(name, pageId);
            mMoreSettingDatas.add(item);
        }
        
        // The adapter and click listener are attached only when the layout contains the list view.
        if (this.mListView != null) {
            mAdapter = new MoreSettingAdapter();
            this.mListView.setAdapter(mAdapter);
            this.mListView.setOnItemClickListener(this);
        }
        
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMoreSettingDatas == null) {
            return;
        }
        // The adapter shows items in list order, so the clicked position indexes mMoreSettingDatas
        // directly.
        int pageId = MoreItem.getPageId(mMoreSettingDatas.get(position));
        String name = MoreItem.getName(mMoreSettingDatas.get(position));
        if (pageId <= 0) {
            return;
        }
        // Every item jumps with EQGotoFrameAction(1, pageId). Only page 5045 also receives the
        // item name through an EQGotoParam; other pages get a null param.
        EQAction action = new EQGotoFrameAction(1, pageId);
        EQGotoParam param = null;
        if (pageId == 5045) {
            param = new EQGotoParam(5, name);
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
    
    @Override
    public void onComponentContainerRemove() {
    }
    
    @Override
    public void onComponentContainerForeground() {
    }
    
    @Override
    public void onComponentContainerBackground() {
    }
    
    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    
    @Override
    public boolean getBottomVisiable() {
        return true;
    }
    
    
    public class MoreSettingAdapter extends BaseAdapter {

        public MoreSettingAdapter() {
        }

        @Override
        public int getCount() {
            if (mMoreSettingDatas != null) {
                return mMoreSettingDatas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mMoreSettingDatas != null) {
                return mMoreSettingDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (mMoreSettingDatas != null) {
                // The row id is simply the position.
                return position;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMoreSettingDatas == null) {
                return null;
            }
            TextView nameTextView;
            // The name TextView is kept as the tag of a recycled row, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_gj_more_list_item, null);
                nameTextView = (TextView)linearLayout.findViewById(R.id.name);
                convertView = linearLayout;
                convertView.setTag(nameTextView);
            } else {
                nameTextView = (TextView) convertView.getTag();
            }
            nameTextView.setText(MoreItem.getName(mMoreSettingDatas.get(position)));

            return convertView;
        }
    }
    
    
    /**
     * Pairs a display name with the page id to open; the static getters read these fields.
     */
    public static class MoreItem {
        public String name;
        public int pageId;
        
        public MoreItem(String name, int pageId) {
            super();
            this.name = name;
            this.pageId = pageId;
        }
        
        public static String getName(MoreItem item) {
            return item.name;
        }
        
        public static int getPageId(MoreItem item) {
            return item.pageId;
        }
    }
    
}
