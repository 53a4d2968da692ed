/*
 * A navigation bar that pairs a skin background helper with an HXUIToolBar found after inflation.
 * Skin changes go to both of them. Selected index changes go on to the view scroller, and page
 * focus changes update the toolbar and show the bar. setupWithAdapter and applySkin use toolBar,
 * so they need onFinishInflate to have run.
 */
package com.evtanix.lib.hxui.widget.navbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;
import com.evtanix.lib.hxui.widget.toolbar.HXUIToolBar;

import unnamed.NaviAdapter;
import unnamed.ToolBarStateChangeListener;
import unnamed.Skinnable;
import unnamed.BarVisibilityListener;

public class HXUIBaseNavLayout extends HXUIAbsNavLayout<NaviAdapter>
        implements Skinnable, BarVisibilityListener, ToolBarStateChangeListener {

    public HXUIToolBar toolBar;

    public HXUISkinBackgroundHelper hxuiSkinBackgroundHelper;

    public HXUIBaseNavLayout(Context context) {
        super(context);
    }

    public HXUIBaseNavLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**皮肤切换*/
    @Override
    public void applySkin() {
        hxuiSkinBackgroundHelper.applySkin();
        toolBar.applySkin();
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attrs) {
        super.initialize(context, attrs);

        // Made in initialize, which runs during construction, so the helper exists before
        // inflation finishes.
        this.hxuiSkinBackgroundHelper = new HXUISkinBackgroundHelper(this);
        this.hxuiSkinBackgroundHelper.loadFromAttributes(attrs, 0);
    }

    /**inflate布局*/
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated children must contain hxui_tool_bar. This view is then registered as the
        // toolbar's state change listener.
        this.toolBar = (HXUIToolBar)findViewById(R.id.hxui_tool_bar);
        this.toolBar.addStateChangeListener(this);
    }

    /**变更选中的下标*/
    @Override
    public void onSelectedIndexChange(int index) {
        // Without a view scroller, index changes only affect the toolbar.
        if (null != viewScroller) {
            viewScroller.setCurrentView(index);
        }
    }

    @Override
    public void onBarVisible(boolean isVisible) {

    }

    @Override
    public void pageQueueFocusPageChange(int currentQueueIndex, int totalQueueSize, int focusPageIndex) {
        toolBar.pageQueueFocusPageChange(focusPageIndex);
        // Any focus change shows the bar, whatever its earlier visibility.
        setVisibility(VISIBLE);
    }

    /**设置NavBar*/
    @Override
    public void setupWithAdapter(NaviAdapter navAdapter) {
        super.setupWithAdapter(navAdapter);
        // The toolbar model is built from the adapter's items and starts on its selected index.
        toolBar.initToolBarModel(navAdapter.getItems(), navAdapter.getSelectedIndex());
    }
}
