/*
 * A first-level menu view that shows page titles in a ListView through MyAdapter, which wraps
 * PageItem entries. Entries with pageId 0 are group headers: they are drawn with a separate label
 * layout and reported as disabled. Tapping an entry with a non-zero pageId builds a goto action
 * carrying that id and passes it to MiddlewareProxy.executorAction. The theme background is
 * applied on each onForeground, and onRemove drops the adapter and both menu arrays.
 */
package com.evtanix.android.weituo.dyh;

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

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/** 资金管理 一级页面
 */
public class DYHZJGLFirstpage extends LinearLayout 
implements Component, AdapterView.OnItemClickListener, View.OnClickListener, ComponentContainer {

    /**
     * The list whose taps arrive in onItemClick.
     */
    public ListView lv;
    
    /**
     * onItemClick reads the tapped PageItem through this adapter; onRemove sets it to null.
     */
    public MyAdapter adapter;
    
    /** 菜单项的标题
     * 
     */
    public String[] dyhPageTitle ;
    /**
     * Cleared in onRemove together with dyhPageTitle.
     */
    public int[] dyhPageId ;
    
    public class PageItem {
        public String title;
        /**
         * A pageId of 0 marks a header row, which isEnabled, getView and onItemClick all treat
         * differently.
         */
        public int pageId;// 0表示分组标题
        
        public PageItem(String title,int pageId) {
            this.title = title;
            this.pageId = pageId;
        }
    }
    
    /**
     * 菜单项的适配器
     *
     */
    public class MyAdapter extends BaseAdapter {
        
        public ArrayList<PageItem> mlist = new ArrayList<PageItem>();
        
        /**
         * Copies the array into a new list and notifies the list view. A null array sets mlist to
         * null without notifying, after which getCount returns 0 and getItem returns null.
         */
        public void setItems(PageItem[] items) {
            if (items != null) {
                ArrayList<PageItem> list = new ArrayList<PageItem>();
                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }
                mlist = list;
                notifyDataSetChanged();
            } else {
                mlist = null;
            }
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Header rows, whose pageId is 0, cannot be selected, so only real pages react to
            // taps.
            boolean enabled = false;
            PageItem item = mlist.get(position);
            if (item.pageId != 0) {
                enabled = true;
            }
            return enabled;
        }

        @Override
        public int getCount() {
            if(mlist == null) return 0;
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            if(mlist == null) return null;
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused. Header
            // rows also get their position as a string tag.
            PageItem item = mlist.get(position);
            if (item.pageId == 0){
                convertView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label,null);
                TextView text = (TextView)convertView.findViewById(R.id.teji_title_label);
                text.setText(item.title);
                convertView.setTag("" + position);
            } else {
                convertView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_list_item,null);
                TextView text = (TextView)convertView.findViewById(R.id.menu_name);
                text.setText(item.title);
            }
            return convertView;
        }

    }

    public DYHZJGLFirstpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHZJGLFirstpage(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    private void init() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pageId of 0 does nothing. Ids 2911 and 2912 are sent to frame 2902 with the pageId
        // still carried in the parameter; every other id keeps the frame given to the constructor.
        int pageId = ((PageItem)adapter.getItem(position)).pageId;
        if (pageId != 0) {
            EQGotoUnknownFrameAction act = new EQGotoUnknownFrameAction(1, pageId, (byte)1);
            EQGotoParam param = new EQGotoParam(5, pageId);
            if (pageId == 2911 
                    || pageId == 2912) {
                act.setGotoFrameId(2902);
            } 
            param.setUsedForAll();
            act.setParam(param);
            MiddlewareProxy.executorAction(act);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        
    }

    @Override
    public int OnNotifyProcess(String rule) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
        // Applies the background color again each time the view comes to the foreground.
        initTheme();
        
    }

    @Override
    public void onBackground() {
    	
    }
    
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onRemove() {
        // Drops the adapter and both menu arrays when the view is removed.
        if(adapter != null){
            adapter = null;
        }
        if(dyhPageTitle != null){
            dyhPageTitle = null;
        }
        if(dyhPageId != null){
            dyhPageId = null;
        }
        
    }

    @Override
    public void onActivity() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct tt = new TitleStruct();
        tt.setTitle(getContext().getResources().getString(R.string.dyhzj_title_firstpage));
        return tt;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
    
}
