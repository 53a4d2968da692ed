/*
 * Page view that is only a full-size content holder: the title bar, tab widget and content
 * accessors return null, and the bottom bar and title calls do nothing. getRooView returns the
 * layout itself, and setContentView swaps in its single child.
 */
package com.evtanix.android.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;

import java.util.List;

import unnamed.BottomBarItem;
import unnamed.BottomBarSelectionListener;
import unnamed.IHXPageView;
import unnamed.TitleStruct;

/**
 * 只显示内容区域的页面视图，不提供标题栏和底部导航
 */
public class HXLandPageView extends RelativeLayout implements IHXPageView {

    public HXLandPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HXLandPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXLandPageView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContentView() {
        // Returns null rather than this layout, so callers that fill content through
        // getContentView get nothing here; setContentView is the way to place content.
        return null;
    }

    @Override
    public TabWidget getTabWidget() {
        return null;
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    @Override
    public void initBottomBar(List<BottomBarItem> barItemList, int focusIndex) {
    }

    @Override
    public void onBottomBarSelected(int oldIndex, int newIndex) {
    }

    @Override
    public void setHxPagePresenter(BottomBarSelectionListener presenter) {
    }

    @Override
    public void setTitleBarStruct(TitleStruct titleBarStruct, String stockCode) {
    }

    @Override
    public void showOrHideBottomBar(boolean isShow) {
    }

    @Override
    public View getRooView() {
        return this;
    }

    @Override
    public void setContentView(View view, int pageId, int animationType) {
        // A null view keeps the current child. Otherwise every existing child is removed and the
        // new one fills the layout; pageId and animationType are not used, so switches are
        // instant.
        if (view != null) {
            this.removeAllViews();
            this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
