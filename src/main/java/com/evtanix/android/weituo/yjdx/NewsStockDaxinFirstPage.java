/*
 * Shows the menu page of the new-stock section and routes menu clicks to other frames. After
 * inflation it finds the menu list and registers itself as the click listener. When the user is
 * logged in, a click is routed by the item's frame id; otherwise it leads to frame 2602. The title
 * comes from a string resource, and the page reports false for bottom visibility.
 */
package com.evtanix.android.weituo.yjdx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;

/**
 * 新股首页
 */
public class NewsStockDaxinFirstPage extends LinearLayout implements ComponentContainer, MenuListViewWeituo.MenuItemClickListener {

    public MenuListViewWeituo menuListView;

    public NewsStockDaxinFirstPage(Context context) {
        super(context);
    }

    public NewsStockDaxinFirstPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsStockDaxinFirstPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs from onFinishInflate so that the child views already exist for findViewById. Whether
     * icons show comes from a boolean resource.
     */
    private void init() {
        menuListView = (MenuListViewWeituo) findViewById(R.id.yjdx_first_menu);
        menuListView.setIsNeedShowIcon(getResources().getBoolean(R.bool.rzrq_firstpage_hj_style));
        menuListView.setIMenuOnItemClick(this);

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

    /**
     * Builds a new title object on each call, with only the title text set.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getResources().getString(
                R.string.jh_weituo_ipo_firstpage_title));//标题
        return title;
    }

    /**
     * super runs first so inflation completes before init looks up the menu view.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    /**
     * Returns false, so no menu item is handled here.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 跳转到打新功能
     */
    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData itemData) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.isLoginState()) {
            int frameID = itemData.frameId;
            int urlID = itemData.gotoFrameId;
            if (frameID == 3691 || frameID == 3697) {

                EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 3698, frameID);
                MiddlewareProxy.executorAction(action);
                return true;
            } else if (frameID == 3694) {
                EQGotoFrameAction action = new EQGotoFrameAction(1, frameID, false);
                action.setParam(new EQGotoParam(5, 3006));
                MiddlewareProxy.executorAction(action);
                return true;
            } else {
                return false;
            }

        } else {
            EQGotoFrameAction fframeAction = new EQGotoFrameAction(0, 2602);
            MiddlewareProxy.executorAction(fframeAction);
            return true;
        }
    }

}
