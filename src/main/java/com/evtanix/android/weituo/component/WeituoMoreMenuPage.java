/*
 * Builds a menu ListView from three parallel resource arrays holding item names, page ids and icon
 * names. An entry with page id 0 is drawn as a disabled section header. Any other entry is drawn
 * as an icon-and-label row, and tapping it opens that page's frame when logged in. When not logged
 * in, the tap opens the login frame with the requested frame id passed along. init runs only from
 * onPageFinishInflate, so the list stays empty until the framework calls it. Every other
 * overridden callback does nothing or returns a fixed value.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/*******************
 功能:  委托更多功能菜单页面
 *********************/
public class WeituoMoreMenuPage extends ListView implements Component, ComponentContainer, DataReceiver {

    public ArrayList<MenuPageItem> mPageList;//菜单项列表

    public MenuListAdapter mMenuListAdapter;
    /**
     * pageids, titles and iconNames are read together by index. The loops run to titles.length, so
     * the other two arrays must be at least that long.
     */
    public int[] pageids;
    public String[] titles;
    public String[] iconNames;
    /**
     * icons holds the drawable ids found from iconNames; getIdentifier gives 0 for a name with no
     * matching drawable.
     */
    public int[] icons;

    private void init() {
        mMenuListAdapter = new MenuListAdapter();
        mPageList = new ArrayList<MenuPageItem>();
        titles = getResources().getStringArray(R.array.weituo_more_menu_item_names);
        pageids = getResources().getIntArray(R.array.weituo_more_menu_item_pageids);
        iconNames = getResources().getStringArray(R.array.weituo_more_menu_item_icons);
        int length = titles.length;
        icons = new int[length];
        for (int i = 0; i < length; i++) {
            // Looks up each icon name at runtime as a drawable in the app's own package, so the
            // names in the array must match drawable resource names exactly.
            icons[i] = getResources().getIdentifier(iconNames[i], "drawable", getContext().getPackageName());
        }
        for (int index = 0; index < length; index++) {
            MenuPageItem item = new MenuPageItem(titles[index], pageids[index], icons[index]);
            mPageList.add(item);
        }
        // The adapter keeps a reference to this same list, so the adapter and the page read one
        // shared set of items.
        mMenuListAdapter.setValue(mPageList);
        setAdapter(mMenuListAdapter);
    }

    public WeituoMoreMenuPage(Context context) {
        super(context);
    }

    public WeituoMoreMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoMoreMenuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 判断是否已登陆
     *
     * @return boolean
     */
    private boolean isLoginState() {
        // When no runtime data manager exists, the user is treated as logged out, and clicks go
        // through doForLogin.
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            return MiddlewareProxy.getmRuntimeDataManager().isLoginState();
        }
        return false;
    }

    /**
     * 点击事件处理函数
     *
     * @param frameId
     */
    public void doClickEvent(int frameId) {
        if (isLoginState()) {

            EQAction action = new EQGotoFrameAction(0, frameId);
            // Only frame 2642 gets an extra goto param, built from 5 and its own id; every other
            // frame is opened with no param.
            if (frameId == 2642) {
                action.setParam(new EQGotoParam(5, frameId));
            }
            MiddlewareProxy.executorAction(action);
        } else {// 如果未登陆状态先登陆
            // Not logged in: the requested frame is not opened directly here.
            doForLogin(frameId);
        }
    }

    /**
     * 进入下一页登陆状态处理
     *
     * @param nextFrameId
     */
    public void doForLogin(final int nextFrameId) {
        // 去登陆
        EQGotoFrameAction action = new EQGotoFrameAction(0, FrameIdProvider.getLoginFrameId());
        // The param carries the requested frame id along with the login frame action, built the
        // same way as the 2642 param above.
        EQGotoParam gotoParam = new EQGotoParam(5, nextFrameId);
        action.setParam(gotoParam);

        IHXUiManager hxUiManager = MiddlewareProxy.getUiManager();
        // With no UI manager, the navigation is dropped and the click has no effect.
        if (hxUiManager != null) {
            hxUiManager.navigate(action.buildHXIntent());
        }
    }


    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void request() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct data) {

    }


    /**
     * 菜单列表适配器
     */
    public class MenuListAdapter extends BaseAdapter {

        public ArrayList<MenuPageItem> mPageList;
        public MenuItemViewHolder vh;

        public void setValue(ArrayList<MenuPageItem> list) {
            this.mPageList = list;
        }

        @Override
        public int getCount() {
            // The null guards make the adapter report an empty list before setValue is called.
            return mPageList == null ? 0 : mPageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPageList == null ? null : mPageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mPageList == null ? 0 : position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Page id 0 marks a header. ListView does not click or select items that report
            // disabled, so headers never reach doClickEvent.
            if (mPageList != null && mPageList.size() > 0
                    && mPageList.get(position).pageId == 0) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Headers are inflated fresh each time and never reuse convertView; a row given a
            // header as convertView inflates a new row instead.
            if (mPageList.get(position).pageId == 0) {
                LinearLayout titleView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_teji_title_label, null);
                TextView title = (TextView) titleView.findViewById(R.id.teji_title_label);
                title.setText(mPageList.get(position).title);
                // Each header gets a full-width row height taken from a dimension resource, not
                // from its layout file.
                AbsListView.LayoutParams titLp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (int) getContext().getResources().getDimension(R.dimen.firstpage_node_lgt_node_margin_top));
                titleView.setLayoutParams(titLp);
                // The header's tag is a String, not a MenuItemViewHolder, so the instanceof check
                // below tells recycled headers apart from rows.
                titleView.setTag("" + position);
                return titleView;
            } else {
                if (convertView == null || !(convertView.getTag() instanceof MenuItemViewHolder)) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_listview_for_sp, null);
                    // vh is a shared field that each bind overwrites; only its value within the
                    // current call is used.
                    vh = new MenuItemViewHolder();
                    vh.label = (TextView) view.findViewById(R.id.kfsjj_menu_name);
                    vh.icon = (ImageView) view.findViewById(R.id.item_img);
                    vh.icon.setVisibility(View.VISIBLE);
                    view.setTag(vh);
                } else {
                    view = convertView;
                    vh = (MenuItemViewHolder) convertView.getTag();
                }
                // The listener is set again on each bind, so a recycled row opens the frame of its
                // current position and not the one it was first bound to.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int frameId = mPageList.get(position).pageId;
                        doClickEvent(frameId);
                    }
                });
                vh.label.setText(mPageList.get(position).title);
                vh.icon.setImageDrawable(getResources().getDrawable(mPageList.get(position).iconRes));
            }
            return view;
        }

    }

    /**
     * One menu entry: pageId 0 means a section header; any other value is the frame id passed to
     * doClickEvent.
     */
    public class MenuPageItem {
        public String title;
        public int pageId;
        public int iconRes;

        public MenuPageItem(String title, int pageId, int iconRes) {
            this.title = title;
            this.pageId = pageId;
            this.iconRes = iconRes;
        }
    }

    /**
     * 菜单单项viewHolder
     */
    public class MenuItemViewHolder {
        public TextView label;
        public ImageView icon;
    }

    /**
     * Each call registers this page with InstanceRegistry again and returns the new id. If the
     * registry's queue is full, it returns -1.
     */
    public int getInstanceid() {
        int shid = -1;

        try {
            shid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return shid;
    }


    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // The menu is built here and not in the constructors, so each call rebuilds the item list
        // and sets a new adapter.
        init();
    }
}
