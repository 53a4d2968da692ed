/*
 * Builds a holdings screen from its inflated layout: after inflation it finds a personal-capital
 * view, a holdings list and a refresh button, wires the button so each tap reloads both views,
 * clears the runtime cross-tab jump flag and applies the current theme. As a component container
 * it listens for theme changes while in the foreground, repaints through initTheme, and stops
 * listening when removed.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;

/**
 * 港交所_仓位界面
 *  */
public class WeiTuoChicangHKPage extends RelativeLayout implements ComponentContainer,
        ThemeChangeListener2 {

    // 个人资金
    public WeiTuoChichangPersonalCapitalHK personalCapital = null;

    // 持仓列表
    public WeiTuoChicangStockListHK stockList = null;

    // 刷新按钮
    public Button refreshBtn = null;

    public WeiTuoChicangHKPage(Context context) {
        super(context);
    }

    public WeiTuoChicangHKPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init view
     */
    private void init() {
        // Each lookup relies on the layout using these ids with the cast types; a view of another
        // type makes the cast throw ClassCastException.
        personalCapital = (WeiTuoChichangPersonalCapitalHK) findViewById(R.id.chicang_personal_capital);
        stockList = (WeiTuoChicangStockListHK) findViewById(R.id.chicang_stock_list);
        refreshBtn = (Button) findViewById(R.id.refresh_buttom);
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each reload call is skipped if its view was not found, so one missing panel does
                // not stop the other from refreshing.
                if (personalCapital != null) {
                    personalCapital.requestCurrentPageData();
                }

                if (stockList != null) {
                    stockList.requestByRefresh();
                }
            }
        });
        // The cross-tab jump flag is reset to false whenever this page finishes inflating; the
        // step is skipped when no runtime data manager is available.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setCrossTabJump(false);
        }
        initTheme();
    }

    /**
     * init theme
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Both child views are used here without null checks, so initTheme needs both to have been
        // found by init.
        personalCapital.initTheme();
        stockList.initTheme();
        refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.refresh_button_img));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleInfo = new TitleStruct();
        mTitleInfo.setVisible(true);
        return mTitleInfo;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * Background does nothing, so the listener stays registered until onComponentContainerRemove.
     */
    @Override
    public void onComponentContainerForeground() {
        // 添加皮肤变化的监听
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, when every child is already inflated and
        // findViewById can reach it.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
    }

}
