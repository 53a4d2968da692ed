/*
 * Base layout for market pages that owns a StockTypePresenterCmpl, created in onFinishInflate and
 * destroyed when the container is removed. It also sets the page-queue nav bar's height to the
 * title bar dimension. The other container callbacks do nothing or return null or false.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.framework.ui.view.PageQueueRelativeLayout;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;
import unnamed.TitleStruct;

/**
 * 行情基类容器
 */

public class BasicHQContainer extends PageQueueRelativeLayout implements ComponentContainer {

    public StockTypePresenterCmpl mIStockTypePresenter;

    public BasicHQContainer(Context context) {
        super(context);
    }

    public BasicHQContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicHQContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StockTypePresenterCmpl getmIStockTypePresenter() {
        return mIStockTypePresenter;
    }

    @Override
    public void onComponentContainerRemove() {
        // Needs onFinishInflate to have run first, since the presenter is only created there.
        mIStockTypePresenter.destroy();
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // Created before super.onFinishInflate, so the presenter already exists while the parent
        // handles inflation.
        mIStockTypePresenter = new StockTypePresenterCmpl();
        super.onFinishInflate();
        //纠正导航栏高度
        ViewGroup _pageQueueNaviBar = (ViewGroup) findViewById(R.id.page_queue_nav_bar);
        // Layouts without this bar are left unchanged.
        if (_pageQueueNaviBar == null) {
            return;
        }
        // The cast assumes the bar's parent is a RelativeLayout.
        RelativeLayout.LayoutParams _layoutParams = (RelativeLayout.LayoutParams) _pageQueueNaviBar.getLayoutParams();
        if (_layoutParams == null) {
            return;
        }
        // The existing params object is changed in place, with the height given in pixels.
        _layoutParams.height
                = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), com.weldera.R.dimen.titlebar_height);
    }
}
