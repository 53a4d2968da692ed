/*
 * Hosts a GGDdeTable together with its TableHeader, a navigation bar and a popup that lists market
 * titles. onFinishInflate looks up the children and wires them together. The popup's title list
 * reports title changes to the navigation bar and selections to the table, and the table reports
 * title changes to the header. showPopViewFromClick fills the list from resources and opens the
 * popup with the bar's arrow up; dismissing the popup turns the arrow back down. gotoFrame copies
 * the fund-flow market choice into the quote preferences and dispatches a request for tab index 2.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.view.PopupView;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.AppConstants;
import unnamed.StockCodeValidator;
import unnamed.PrefUtil;
import unnamed.RequestSender;

/**
 * 资金流向-个股dde 容器，管理弹出菜单
 *
 */
public class GGDdeContainer extends LinearLayout {
    private PopupView popupView;
    private TableHeader tableHead;
    private GGDdeNavigationBar navigationBar;
    private TitleByOnClickList titleList;

    public GGDdeContainer(Context context) {
        super(context);
    }

    public GGDdeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static GGDdeNavigationBar getNavigationBar(GGDdeContainer obj) {
        return obj.navigationBar;
    }

    /** 显示弹出菜单popupView */
    private void showPopup() {
        // Does nothing before onFinishInflate creates the popup, or while it is already showing.
        // location[1] is this view's top in window coordinates and becomes the popup's vertical
        // position.
        if (popupView != null && !popupView.isShowing()) {
            int[] location = new int[2];
            getLocationInWindow(location);
            popupView.showPopupView(0, location[1], Gravity.TOP);
            navigationBar.setImageUp();
        }
    }

    /**
     * Reads the fund-flow market name and id; the id defaults to 0.
     */
    private void syncMarketPreference() {
        String name = PrefUtil.getString(getContext(), "_sp_hexin_table",
                                      "zjlx_gg_market_name");
        int id = PrefUtil.getInt(getContext(), "_sp_hexin_table",
                                "zjlx_gg_market_id", 0);
        // 将资金流向的市场id映射回行情的市场id
        final int[][] data = AppConstants.marketIdPairs;
        // Each pair maps a fund-flow id in slot 1 to a quote id in slot 0, so a pair {5, 9} turns
        // a stored 9 into 5. Pairs of any other length are skipped, and an id with no match is
        // written unchanged.
        if (data != null && data.length > 0) {
            for (int[] keyarr : data) {
                if (keyarr != null && keyarr.length == 2 && id == keyarr[1]) {
                    id = keyarr[0];
                    break;
                }
            }
        }

        // market_name is the key FundSupetMarketTable reads for its market title.
        PrefUtil.put(getContext(), "_sp_hexin_table",
                                 "market_name", name);
        PrefUtil.put(getContext(), "_sp_hexin_table",
                                 "gg_market_id", id);
    }

    public PopupView getPopupView() {
        return popupView;
    }

    public void gotoFrame() {
        syncMarketPreference();
        syncMarketPreference();
        // The request is dispatched with tab index 2 after the preferences are written.
        RequestPacket requestBean = new RequestPacket(
                1, 2203,
                false);
        requestBean.setTabIndex(2);
        RequestSender.dispatch(requestBean);
    }

    public void hidePopupView() {
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain table_head, title_navi_bar and myGGDdeTable, because the calls
        // below use these views directly.
        tableHead = (TableHeader) findViewById(R.id.table_head);
        navigationBar = (GGDdeNavigationBar) findViewById(R.id.title_navi_bar);
        navigationBar.setmContainer(this);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.leftMargin = StockCodeValidator.getScreenWidth() / 4;
        params.rightMargin = params.leftMargin;
        params.topMargin = 60;
        params.bottomMargin = StockCodeValidator.getScreenHeight() / 3;
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.view_tittle_list, null);
        // The popup's content size is 70 by 150, scaled by AppConstants.density.
        popupView = new PopupView(getContext(), (int) (70 * AppConstants.density),
                (int) (150 * AppConstants.density), Gravity.CENTER_HORIZONTAL, 0.5d, true,
                popupLayout);
        popupView.setTextColor(getContext().getResources().getColor(
                R.color.text_default_color));
        popupView.setContentViewColor(getContext().getResources().getColor(
                R.color.popup_view_bg_color));

        titleList = (TitleByOnClickList) popupLayout.findViewById(R.id.list);
        titleList.setlViewGroup(this);
        titleList.setTcListeners(navigationBar);
        popupView.setContentView(popupLayout);

        popupView.setOutsideTouchable(true);
        GGDdeTable ggDdeTable = (GGDdeTable) findViewById(R.id.myGGDdeTable);
        ggDdeTable.setTitleChangeListener(tableHead);
        titleList.setZjlxListener(ggDdeTable);
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);

        // However the popup is dismissed, including by a touch outside it, the bar's arrow turns
        // back down.
        popupView.setOnDismissListener(new PopupDismissListener(this));
    }

    public void setPopupView(PopupView popupView) {

        this.popupView = popupView;
    }

    /** 通过点击显示popupView menu */
    public void showPopViewFromClick() {
        String[] titleArr = getContext().getResources().getStringArray(
                R.array.click_market_mf_tittle);
        // The list is refilled from resources each time, before the popup is shown.
        TitleByOnClickList.MyAdapter adapter = titleList.getAdapter();
        adapter.setNameList(titleArr);
        adapter.notifyDataSetChanged();
        showPopup();
    }


    /**
     * 市场列表弹出框关闭时，导航栏箭头恢复向下
     */
    private static class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final GGDdeContainer container;

        PopupDismissListener(GGDdeContainer container) {
            this.container = container;
        }

        @Override
        public void onDismiss() {
            container.navigationBar.setImageDown();
        }
    }
}
