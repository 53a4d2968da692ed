/*
 * Holdings page that stacks a capital summary panel and a stock list under a title bar with a
 * refresh button. After inflation it sizes the capital panel, clears the runtime cross-tab jump
 * flag and themes itself and both children. A refresh tap spins the title icon when the network is
 * available, then hands the icon to each child and asks it to reload. The page registers for theme
 * changes when its container comes to the foreground and unregisters when the container is
 * removed.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleBarStructBuilder;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

public class HkUsTradeChicangPage extends WeiTuoActionbarFrame implements ThemeChangeListener2 {

    public HkUsTradeChicangPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsTradeChicangPage(Context context) {
        super(context);
    }

    public HkUsTradeChichangPersonalCapital personalCapital;
    public HkUsTradeChicangStockList stockList;
    public RelativeLayout accountLayout;

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        personalCapital = (HkUsTradeChichangPersonalCapital) findViewById(R.id.chicang_personal_capital);
        // Gives the capital panel full width and a fixed height taken from the
        // weituo_chicang_capital_page_height dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.weituo_chicang_capital_page_height));
        personalCapital.setLayoutParams(params);

        stockList = (HkUsTradeChicangStockList) findViewById(R.id.chicang_stock_list);

        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            // The runtime data manager may be absent; cross-tab jumping is switched off only when
            // it exists.
            manager.setCrossTabJump(false);
        }
        initTheme();
    }

    @Override public void notifyThemeChanged() {
        initTheme();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The account strip gets its themed background only while it is visible.
        if (accountLayout.getVisibility() == View.VISIBLE) {
            accountLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_moni_title_bg));
        }

        personalCapital.initTheme();
        stockList.initTheme();
    }

    public RelativeLayout mRefreshContainer;
    public ImageView mRefreshBtn;
    public RotateAnimation mRefreshAnimation;

    /**
     * Builds a title bar with a refresh control and finds its container and icon by ids 3000 and
     * 3001 in the right-hand view. The click listener uses mRefreshBtn and mRefreshAnimation,
     * which are assigned below before the bar is returned, and so before any click can arrive.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleBarStructBuilder builder = new TitleBarStructBuilder();
        TitleStruct titleStruct = builder.buildTitleBarWithRefresh(getContext());
        mRefreshContainer = (RelativeLayout) titleStruct.getRightView().findViewById(3000);
        mRefreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Stops any spin in progress so that a repeated tap restarts it. Without network
                // the icon stays still, but both reloads are still requested.
                mRefreshBtn.clearAnimation();
                if (HXNetworkManager.isNetworkAvailable()) {
                    mRefreshBtn.startAnimation(mRefreshAnimation);
                }
                if (personalCapital != null) {
                    personalCapital.setRefreshBtn(mRefreshBtn);
                    personalCapital.requestCurrentPageData();
                }

                if (stockList != null) {
                    stockList.setRefreshBtn(mRefreshBtn);
                    stockList.requestByRefresh();
                }

            }
        });
        mRefreshBtn = (ImageView) titleStruct.getRightView().findViewById(3001);
        mRefreshAnimation = builder.getRefreshAnimation();
        return titleStruct;
    }

    @Override public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        ThemeManager.addThemeChangeListener(this);
    }

    @Override public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }
}
