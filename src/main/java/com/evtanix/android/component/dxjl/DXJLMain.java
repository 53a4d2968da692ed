/*
 * Hosts a vertical page of a view pager, a divider, a tab bar and a list, and adds the title bar
 * content. The list reports stock selection through onChange, which updates and refreshes the
 * pager. Foreground, background and remove calls are passed on to the pager and the list, and the
 * lifecycle and selection paths end in a non-forced flush request. Runtime parameters choose the
 * tab, the list's selected model and, when a code is present, the stock shown in the pager. Only
 * the two-argument constructor builds the children and registers for theme changes.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.fenshitab.component.FenshiDXJLComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DxjlDataModel;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

public class DXJLMain extends LinearLayout implements ComponentContainer, Component, ThemeChangeListener2, DXJLMainList.OnStockChangeListener {

    /**
     * Builds no children. The view fields stay null, and the lifecycle methods dereference them.
     */
    public DXJLMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children are added in display order: pager (dp_230 tall), divider, tab bar, then the list
     * filling the rest. The list is wired to the tab and reports selection back to this object.
     */
    public DXJLMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new DXJLViewPagerLayer(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_230));
        addView(mViewPager, flp);

        mDivideView = new View(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_10));
        mDivideView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.systemsetting_background));
        addView(mDivideView, llp);

        mTab = new DXJLTab(getContext());
        llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_39));
        addView(mTab, llp);

        mMainList = new DXJLMainList(getContext());
        mMainList.setTab(mTab);
        mMainList.setOnStockChangeListener(this);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mMainList, llp);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
        // Registered here and unregistered in onRemove. The other constructors do neither.
        ThemeManager.addThemeChangeListener(this);
    }

    public DXJLMain(Context context) {
        super(context);
    }

    public EQBasicStockInfo mStockInfo;

    /**
     * 滚动翻页的view
     */
    public DXJLViewPagerLayer mViewPager;

    /**
     * divide
     */
    public View mDivideView;

    public DXJLTab mTab;

    /**
     * mainList
     */
    public DXJLMainList mMainList;

    /**
     * Builds a new title each call. The middle holds the page title; the right side holds a
     * dp_24-square settings icon with a dp_16 right margin that opens the settings page when
     * clicked.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView title = TitleBarViewBuilder.createTitleTextView(getContext(), getResources().getString(R.string.fenshi_pankou_dxjl));
        titleStruct.setMiddleView(title);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_24);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                padding, padding);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.dp_16);
        layoutparams.rightMargin = paddingHorizontal;
        ImageView mIconSetOptional = new ImageView(getContext());
        mIconSetOptional.setLayoutParams(layoutparams);
        mIconSetOptional.setId(R.id.title_bar_img);
        mIconSetOptional.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_dxjl_main));
        titleStruct.addRightView(mIconSetOptional);
        mIconSetOptional.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FenshiDXJLComponent.gotoDxjlSettingPage();
            }
        });
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Full theme pass run on every foreground: divider, page background and tab bar.
     * notifyThemeChanged refreshes only the page background.
     */
    public void initTheme() {
        mDivideView.setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.systemsetting_background));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
        mTab.initTheme();
    }

    @Override
    public void notifyThemeChanged() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
    }

    @Override
    public void onComponentContainerBackground() {

    }

    /**
     * The pager and the list are sent to background before the flush request is made.
     */
    @Override
    public void onBackground() {
        mViewPager.onBackground();
        mMainList.onBackground();
        MiddlewareProxy.requestFlush(false);
    }


    @Override
    public void onChange(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
        mViewPager.setStockInfo(stockInfo);
        mViewPager.onForeground();
        MiddlewareProxy.requestFlush(false);
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onForeground() {
        mViewPager.onForeground();
        mMainList.onForeground();
        MiddlewareProxy.requestFlush(false);
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onRemove() {
        mMainList.setOnStockChangeListener(null);
        mTab.setOnTabClickListener(null);
        mMainList.onRemove();
        mViewPager.onRemove();
        ThemeManager.removeThemeChangeListener(this);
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
    public int OnNotifyProcess(String actionName) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {
        if (paramObj == null || paramObj.getValueType() != 1) {
            return;
        }
        String tab = String.valueOf(paramObj.getExtraValue("TAB"));
        DxjlDataModel dxjlDataModel = (DxjlDataModel) paramObj.getExtraValue("Model");
        mMainList.mCurrentSelectModel = dxjlDataModel;
        mTab.setSelect(Integer.parseInt(tab));
        mMainList.setCurrentBarType(Integer.parseInt(tab));
        EQBasicStockInfo stockInfo = (EQBasicStockInfo) paramObj.getValue();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            mStockInfo = stockInfo;
            mViewPager.setStockInfo(mStockInfo);
        }
    }
}
