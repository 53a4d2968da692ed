/*
 * Hosts the trade-change list page as a vertical container around one DXJLMainListSWHY, with a
 * title bar that has a settings button. It forwards foreground, background and removal to the
 * list. Runtime parameters set the starting tab and the row to keep selected. The list reports
 * each newly selected stock through onChange, which stores it in mStockInfo. The page repaints its
 * background when the theme changes.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.fenshitab.component.FenshiDXJLComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DxjlDataModel;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;

public class DXJLMainSWHY extends LinearLayout implements ComponentContainer, Component, ThemeChangeListener2, DXJLMainListSWHY.OnStockChangeListener {

    public EQBasicStockInfo mStockInfo;

    public DXJLMainListSWHY mMainList;

    /**
     * Does not create mMainList or register for theme changes; only the constructor taking a
     * Context and an AttributeSet does.
     */
    public DXJLMainSWHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DXJLMainSWHY(Context context) {
        super(context);
    }

    public DXJLMainSWHY(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMainList = new DXJLMainListSWHY(getContext());
        mMainList.setOnStockChangeListener(this);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mMainList, layoutParams);
        // Registered here and removed again in onRemove.
        ThemeManager.addThemeChangeListener(this);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
    }

    /**
     * Builds a new title on each call: a centred title text, and a 24dp settings image with a 16dp
     * right margin that opens the dxjl settings page.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStruct = new TitleStruct();
        mTitleStruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), getResources().getString(R.string.fenshi_pankou_dxjl)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_24),
                getResources().getDimensionPixelSize(R.dimen.dp_24));
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        imageView.setId(R.id.title_bar_img);
        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_dxjl_main));
        mTitleStruct.addRightView(imageView);
        mTitleStruct.setShowSplitLine(true);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FenshiDXJLComponent.gotoDxjlSettingPage();
            }
        });
        return mTitleStruct;
    }

    /**
     * Only value type 1 carries these extras. TAB is turned into text with String.valueOf and then
     * parsed, so a missing TAB becomes "null" and Integer.parseInt throws NumberFormatException.
     * The Model extra becomes the list's kept selection, and the stock is kept only if it has a
     * code.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runTimeParam) {
        if (runTimeParam == null || runTimeParam.getValueType() != 1) {
            return;
        }
        String tab = String.valueOf(runTimeParam.getExtraValue("TAB"));
        DxjlDataModel model = (DxjlDataModel) runTimeParam.getExtraValue("Model");
        mMainList.mCurrentSelectModel = model;
        mMainList.setCurrentBarType(Integer.parseInt(tab));
        EQBasicStockInfo stockInfo = (EQBasicStockInfo) runTimeParam.getValue();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            mStockInfo = stockInfo;
        }
    }

    @Override
    public void onForeground() {
        // The list reloads its tab and subscribes before the middleware is asked to flush.
        mMainList.onForeground();
        MiddlewareProxy.requestFlush(false);
        initTheme();
    }

    @Override
    public void onBackground() {
        mMainList.onBackground();
        MiddlewareProxy.requestFlush(false);
    }

    @Override
    public void onRemove() {
        // Clears the listener and unregisters from ThemeManager, undoing what the attribute
        // constructor set up.
        mMainList.setOnStockChangeListener(null);
        mMainList.onRemove();
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Called when the list selects a row; the stock is stored and a flush is requested.
     */
    @Override
    public void onChange(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
        MiddlewareProxy.requestFlush(false);
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
    }

    @Override
    public void notifyThemeChanged() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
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

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }
}
