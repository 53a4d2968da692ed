/*
 * Title bar that shows the selected market name and opens the container's market pop-up from the
 * title or either arrow. The order button dispatches a request, and the other button calls the
 * container's gotoFrame. On foreground, refreshMarket restores the name from preferences, resets
 * it to the default title when no market id is stored, and reopens the pop-up if onBackground
 * closed it. Changes to the title and arrows are posted to the view's queue as small tasks.
 * setmContainer must be called before any click or lifecycle callback, because those paths
 * dereference the container.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.TitleBar;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.PrefUtil;
import unnamed.RequestSender;

/**
 * 资金流向-个股dde 导航栏
 *
 */
public class GGDdeNavigationBar extends RelativeLayout implements OnClickListener,
        PageLifecycle, TitleBar
{
    private TextView titleView;//标题
    private String marketName;//股票市场名字
    private Button orderButton;//委托按钮
    private Button hqButton;//行情按钮
    private ImageView downArrow;//向下的光头
    private ImageView upArrow;//向上的光头
    private GGDdeContainer container;
    private LinearLayout titleLayout;//标题的布局
    private String logTag = "GGDdeNavigationBar";
    private boolean popupWasShowing = false;//进入后台时popupView是否正在显示

    public GGDdeNavigationBar(Context context) {
        super(context);
    }

    public GGDdeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGDdeNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static TextView getTitleView(GGDdeNavigationBar obj) {
        return obj.titleView;
    }

    /**
     * Every listed id must exist in the inflated layout, and one listener handles all five
     * clickable views.
     */
    private void findViews()
    {
        titleView = (TextView) findViewById(R.id.main_navi_title);

        orderButton = (Button) findViewById(R.id.order_navi_right_btn);
        orderButton.setOnClickListener(this);

        hqButton = (Button) findViewById(R.id.btn_hq);
        hqButton.setOnClickListener(this);

        downArrow = (ImageView) findViewById(R.id.down);
        downArrow.setOnClickListener(this);

        upArrow = (ImageView) findViewById(R.id.up);//向上
        upArrow.setOnClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.navi_title);
        titleLayout.setOnClickListener(this);
    }

    private void updateTitle(String title) {
        // The update is posted to the view's queue, so it runs on the view's thread even when the
        // caller is on another thread.
        post(new TitleUpdateTask(this, title));
    }

    /**
     * Returns true only for an id that is the first entry of a pair whose second entry is -1.
     */
    private boolean isSelectableMarket(int id) {
        final int[][] data = AppConstants.marketIdPairs;
        if (data != null && data.length > 0) {
            for (int[] keyarr : data) {
                if (keyarr != null && keyarr.length == 2 && id == keyarr[0]
                        && keyarr[1] == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshMarket() {

        boolean needReset = false;
        int zjlxMarketId = -1;
        int superMarketId = -1;
        int valueRet = 0;
        // A stored id of -1 means no market has been chosen, which triggers the reset below.
        zjlxMarketId = PrefUtil.getInt(getContext(), "_sp_hexin_table",
                                      "zjlx_gg_market_id", -1);
        if (zjlxMarketId == -1) {
            needReset = true;
            superMarketId = PrefUtil.getInt(getContext(),
                                           "_sp_hexin_table", "gg_market_id", -1);
        }

        if (needReset) {
            // e.g. a stored gg_market_id of 7 is kept unless a pair {7, -1} exists; -1, or an id
            // with such a pair, is replaced by 0.
            if (superMarketId == -1 || isSelectableMarket(superMarketId)) {
                valueRet = 0;
            }
            else {
                valueRet = superMarketId;
            }
            PrefUtil.put(getContext(),
                                   "_sp_hexin_table", "gg_market_id", valueRet);
            // The name is reset to the default title and saved, so later reads get the same value.
            marketName = getContext().getResources().getString(
                    R.string.market_sort_default_title);
            PrefUtil.put(getContext(),
                                   "_sp_hexin_table", "zjlx_gg_market_name",
                                   marketName);
        }
        else {
            marketName =  PrefUtil
                    .getString(getContext(), "_sp_hexin_table",
                            "zjlx_gg_market_name");
        }

        updateTitle(marketName);//更新 标题

        //设置向下的 光头
        if (!popupWasShowing) {
            setImageDown();
        }
        else {
            if (container.getPopupView() != null && !container.getPopupView().isShowing()) {
                container.showPopViewFromClick();
                popupWasShowing = false;
            }
        }

    }

    public static ImageView getDownArrow(GGDdeNavigationBar obj) {
        return obj.downArrow;
    }

    public static ImageView getUpArrow(GGDdeNavigationBar obj) {
        return obj.upArrow;
    }

    public int OnNotifyProcess(String ref) {

        return 0;
    }

    @Override
    public void changeTitle(int mid, String title, boolean expanded) {
        updateTitle(title);

    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground()
    {
        // Dismissing fires the container's dismiss listener, which posts the arrow down; the flag
        // lets onForeground reopen the pop-up.
        if (container.getPopupView() != null && container.getPopupView().isShowing()) {
            container.getPopupView().dismiss();
            popupWasShowing = true;
        }
    }

    /** 一些按钮的事件处理函数*/
    @Override
    public void onClick(View view)
    {
        // 委托 下单
        if (view == orderButton) {
            RequestPacket requestBean = new RequestPacket(
                    1, 2293);
            RequestSender.dispatch(requestBean);
        }
        else if (view == titleLayout || view == downArrow || view == upArrow)
        {
        	container.showPopViewFromClick();
        }
        else if (view == hqButton) { // 点击 行情
            container.gotoFrame();
        }
    }

    /** 初始化 控件*/
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();

    }

    @Override
    public void onForeground() {

        // The market is refreshed every time the page comes to the front.
        refreshMarket();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    /** 设置向下的 光头 图片*/
    public void setImageDown() {
        post(new ArrowDownTask(this));
    }

    /** 设置向上的 光头 图片*/
    public void setImageUp() {
        post(new ArrowUpTask(this));
    }

    public void setmContainer(GGDdeContainer container) {
        this.container = container;
    }

    @Override
    public void unlock() {

    }

    /** 在界面线程更新标题 */
    private static class TitleUpdateTask implements Runnable {
        private final GGDdeNavigationBar bar;
        private final String title;

        TitleUpdateTask(GGDdeNavigationBar bar, String title) {
            this.bar = bar;
            this.title = title;
        }

        @Override
        public void run() {
            // A null title leaves the text unchanged.
            if (bar.titleView != null && title != null) {
                bar.titleView.setText(title);
            }
        }
    }

    /** 在界面线程显示向下的光头、隐藏向上的光头（下拉列表收起时） */
    private static class ArrowDownTask implements Runnable {
        private final GGDdeNavigationBar bar;

        ArrowDownTask(GGDdeNavigationBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            if (bar.downArrow != null) {
                bar.downArrow.setVisibility(View.VISIBLE);
            }
            if (bar.upArrow != null) {
                bar.upArrow.setVisibility(View.GONE);
            }
        }
    }

    /** 在界面线程显示向上的光头、隐藏向下的光头（下拉列表展开时） */
    private static class ArrowUpTask implements Runnable {
        private final GGDdeNavigationBar bar;

        ArrowUpTask(GGDdeNavigationBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            if (bar.upArrow != null) {
                bar.upArrow.setVisibility(View.VISIBLE);
            }
            if (bar.downArrow != null) {
                bar.downArrow.setVisibility(View.GONE);
            }
        }
    }
}
