/*
 * The 港股通 page container finds, after inflation, two header items for the 沪 and 深 directions and a
 * pinned table, then registers itself for theme changes. Theme notifications go to both header
 * items, and the title bar comes from the pinned table, so both need onFinishInflate to have run.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

/**
 * 类描述：港股通
 */
public class GangGuTongPage extends LinearLayout implements ComponentContainer, ThemeChangeListener2 {

    public GangGuTongHeaderItem hushiHeaderItem;
    public GangGuTongHeaderItem shenshiHeaderItem;
    public GangGuTongPinnedTable gangGuTongPinnedTable;

    public GangGuTongPage(Context context) {
        this(context, null);
    }

    public GangGuTongPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GangGuTongPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        hushiHeaderItem = (GangGuTongHeaderItem) findViewById(R.id.ggt_hushi_header_item);
        shenshiHeaderItem = (GangGuTongHeaderItem) findViewById(R.id.ggt_shenshi_header_item);
        gangGuTongPinnedTable = (GangGuTongPinnedTable) findViewById(R.id.ganggutong_table);

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Pairs with the registration in onFinishInflate, so a removed page stops receiving theme
        // callbacks.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }


    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Registration comes after initViews, so a notification that arrives after registering
        // finds the header items already set.
        ThemeManager.addThemeChangeListener(this);
    }

    /**
     * 标题为所添列表的标题
     */
    @Override
    public TitleStruct getTitleStruct() {
        return gangGuTongPinnedTable.getTitleStruct();
    }

    @Override
    public void notifyThemeChanged() {
        // Each header skips the work when its cached theme id already matches.
        hushiHeaderItem.setTheme();
        shenshiHeaderItem.setTheme();
    }
}
