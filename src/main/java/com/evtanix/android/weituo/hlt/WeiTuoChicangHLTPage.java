/*
 * Holds the hlt holdings page. After inflation it finds the personal capital block, the holdings
 * list and a refresh button, clears the cross-tab jump flag, and applies theme colours. Tapping
 * refresh asks both children to reload their data. While in the foreground the page listens for
 * theme changes and reapplies initTheme on each one; it stops listening only when removed.
 */
package com.evtanix.android.weituo.hlt;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.WeiTuoChiCangStockListHLT;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;

/**
 * 持仓页面，包括标题栏，资产信息（个人资产），持仓股票列表，刷新按钮 
 */
public class WeiTuoChicangHLTPage extends RelativeLayout implements ComponentContainer, ThemeChangeListener2{
    
    /**
     * 个人资金
     */
    public WeiTuoChichangPersonalCapitalHLT personalCapital;
    
    /**
     * 持仓股票列表
     */
    public WeiTuoChiCangStockListHLT stockList;
    
    /**
     * 刷新按钮
     */
    public Button refreshBtn;

    public WeiTuoChicangHLTPage(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public WeiTuoChicangHLTPage(Context context){
        super(context);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // The casts assume the layout puts these custom view types under these ids; a missing view
        // leaves its field null.
        personalCapital = (WeiTuoChichangPersonalCapitalHLT)findViewById(R.id.chicang_personal_capital);
        stockList = (WeiTuoChiCangStockListHLT)findViewById(R.id.chicang_stock_list);
        refreshBtn = (Button)findViewById(R.id.refresh_buttom);
        refreshBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // These null checks guard the click, but initTheme dereferences both children
                // directly, so the layout must provide them anyway.
                if(personalCapital != null) {
                    personalCapital.requestCurrentPageData();
                }
                if(stockList != null)
                {
                    stockList.requestByRefresh();
                }
            }
        });
        // Resets the cross-tab jump flag each time the page inflates, provided the runtime data
        // manager exists.
        RuntimeDataManager persistenceObject = MiddlewareProxy.getmRuntimeDataManager();
        if(persistenceObject!=null) {
            persistenceObject.setCrossTabJump(false);
        }
        initTheme();
    }
    
    /**
     * 主题换肤
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        personalCapital.initTheme();
        stockList.initTheme();
        refreshBtn.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    /**
     * 实现ComponentContainer接口
     * 获取标题内容
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setRightVisible(true);
        return title;
    }

    /**
     * 当界面初始化完毕后
     */
    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, so the children are found and themed before the
        // base class finishes inflation.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onComponentContainerForeground() {
        // The listener is added on every foreground call and removed only in
        // onComponentContainerRemove; going to the background leaves it registered.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }
    
    /**
     * 重绘UI
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 主题切换后的处理
     */
    @Override
    public void notifyThemeChanged() {
        // Reapplies the page background, both children's themes and the refresh button drawable
        // for the new theme.
        initTheme();
    }
    
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    @Override
    public void onComponentContainerBackground() {
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController subUIController) {
    }
}
