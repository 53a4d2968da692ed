/*
 * Builds the micro-loan query menu. After page inflation, two parallel resource arrays of titles
 * and ids are paired into items and shown in a ListView through an inner adapter. Items with id 0
 * render as disabled header rows. Tapping any other item turns its id into a goto-frame action
 * dispatched through the middleware. The title view is supplied only when a function switch reads
 * 0, and most lifecycle callbacks are empty.
 */
package com.evtanix.android.weituo.microloan;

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

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class WeituoMicroloanQuery extends LinearLayout implements Component, AdapterView.OnItemClickListener, ComponentContainer {

    public XedQueryAdapter xedQueryAdapter;
    public ListView firstPageQueryLv;
    /**
     * Filled from resources in initPageComponent; entry i pairs with entry i of xedQueryPageId.
     */
    public String[] xedQueryPageName;
    public int[] xedQueryPageId;
    
    public WeituoMicroloanQuery(Context context) {
        super(context);
    }
    
    public WeituoMicroloanQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    /**
     * Returns a struct holding a title text view only when the function value
     * "microloan_title_transform_by_pagenavi" equals 0; for any other value it returns null.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        boolean isMoreTransformTitle = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_title_transform_by_pagenavi", 0) == 0;
        if (isMoreTransformTitle) {
            titleStruct = new TitleStruct();
            String titleStr = getContext().getResources().getString(R.string.micro_loan_title);
            TextView midTextView = TitleBarViewBuilder.createTitleTextView(getContext(), titleStr);
            titleStruct.setTitleView(midTextView);
        }
        return titleStruct;
    }
    
    @Override
    public void lock() {
        
    }
    
    @Override
    public void unlock() {
        
    }
    
    @Override
    public int OnNotifyProcess(String pageName) {
        return 0;
    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void onBackground() {
        
    }
    
    @Override
    public void onForeground() {
        
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // The list is wired here because the ListView is found by id in the inflated page.
        initPageComponent();
    }
    
    @Override
    public void onComponentContainerBackground() {
        
    }
    
    @Override
    public void onComponentContainerForeground() {
        
    }
    
    @Override
    public void onComponentContainerRemove() {
        
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        
    }
    
    @Override
    public void onRemove() {
        
    }
    
    /**
     * 首页查询业务
     */
    public void initPageComponent() {
        firstPageQueryLv = (ListView) findViewById(R.id.xed_firstpage_query_lv);
        firstPageQueryLv.setOnItemClickListener(this);
        xedQueryPageName = getContext().getResources().getStringArray(R.array.xed_firstpage_query_title);
        xedQueryPageId = getContext().getResources().getIntArray(R.array.xed_firstpage_query_id);
        // The loop length comes from the names array, so the id array needs at least as many
        // entries or indexing throws; extra ids are ignored.
        int length = xedQueryPageName.length;
        XedQueryItem[] items = new XedQueryItem[length];
        for (int i = 0; i < items.length; i++) {
            XedQueryItem item = new XedQueryItem(xedQueryPageName[i], xedQueryPageId[i]);
            items[i] = item;
        }
        // A new adapter replaces any earlier one, so calling this again rebuilds the list from
        // resources.
        xedQueryAdapter = new XedQueryAdapter();
        xedQueryAdapter.setItems(items);
        firstPageQueryLv.setAdapter(xedQueryAdapter);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows with id 0 do not reach here because isEnabled reports them disabled, so the
        // id used below is nonzero.
        XedQueryItem item = (XedQueryItem) parent.getItemAtPosition(position);
        int firstStepId = item.id;
        // The item id serves both as the goto frame id and as the goto parameter value, with the
        // parameter's first argument fixed at 5.
        EQAction action = new EQGotoFrameAction(0, firstStepId);
        EQGotoParam param = new EQGotoParam(5, firstStepId);
        ((EQGotoFrameAction) action).setGotoFrameId(firstStepId);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * 查询菜单项
     * 
     */
    public class XedQueryItem {
        public String title;
        // id为0的表示标题项，不可点击
        public int id;
        
        /**
         * The id is the frame opened when this row is clicked.
         */
        public XedQueryItem(String title, int id) {
            this.title = title;
            this.id = id;
        }
    }
    
    /**
     * getItemId returns the position, so ids identify places in the list rather than particular
     * items across setItems calls.
     */
    public class XedQueryAdapter extends BaseAdapter {
        
        public ArrayList<XedQueryItem> mlist = new ArrayList<XedQueryItem>();
        
        public XedQueryAdapter() {
        }
        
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
            // Each call inflates a new row. Header rows use the title label layout and are tagged
            // with their position as a string, so position 3 gets the tag "3". Other rows use the
            // first-page list item layout.
            XedQueryItem item = mlist.get(position);
            if (item.id == 0) {
                // 标题项
                LinearLayout customLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
                TextView label = (TextView) customLayout.findViewById(R.id.teji_title_label);
                label.setText(item.title);
                customLayout.setTag("" + position);
                return customLayout;
            } else {
                LinearLayout customLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_list_item, null);
                TextView label = (TextView) customLayout.findViewById(R.id.menu_name);
                label.setText(item.title);
                return customLayout;
            }
            
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Returning false for id 0 keeps header rows from being clicked or selected.
            XedQueryItem item = mlist.get(position);
            if (item.id == 0) {
                return false;
            }
            return true;
        }

        public void setItems(XedQueryItem[] items) {
            // A null array is ignored and the previous list is kept. Otherwise the items are
            // copied into a new list and observers are notified to redraw.
            if (items != null) {
                ArrayList<XedQueryItem> list = new ArrayList<XedQueryItem>();
                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }
                this.mlist = list;
                notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }
}
