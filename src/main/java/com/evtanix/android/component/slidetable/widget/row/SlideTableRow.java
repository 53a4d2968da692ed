/*
 * Base class for header and body rows: a layout holding a fixed container and a sliding container,
 * plus the SlideTableView that supplies their sizes. Its Slidable methods let the sliding logic
 * scroll only the sliding container horizontally, so the fixed columns stay in place.
 */
package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.slidetable.widget.SlideTableView;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.plat.android.R;

import unnamed.Nullable2;
import unnamed.Slidable;

abstract public class SlideTableRow extends HXUIConstraintLayout implements Slidable {
    public ViewGroup mFixView;

    public ViewGroup mSlideView;

    public SlideTableView mSlideTableView;

    public SlideTableRow(Context context) {
        this(context, null);
    }

    public SlideTableRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTableRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must provide ll_fix and ll_slide; both fields stay null until
        // inflation finishes.
        mFixView = (ViewGroup) findViewById(R.id.ll_fix);
        mSlideView = (ViewGroup) findViewById(R.id.ll_slide);
    }

    public SlideTableView getSlideTableView() {
        return mSlideTableView;
    }

    public void setSlideTableView(SlideTableView slideTableView) {
        this.mSlideTableView = slideTableView;
    }

    /**
     * 是否允许滑动
     * @return true is allow ,false is not allow
     */
    @Override
    public boolean allowToSlid() {
        return true;
    }

    /**
     * 获取slide view
     * @return sliding view
     */
    @Nullable2
    @Override
    public View getSlidingView() {
        return mSlideView;
    }

    @Override
    public int getFixedViewWidth() {
        SlideTableView mSlideTableView = this.mSlideTableView;
        if(mSlideTableView != null) {
            // The fixed area width is the fixed column count times the fixed column width, for
            // example 2 × 120 = 240; with no table view attached it is 0.
            return mSlideTableView.getFixColumnNum() * this.mSlideTableView.getCalculatedFixColumnWidth();
        } else {
            return 0;
        }
    }

    @Override
    public int onPreIdle(int slidingDistance) {
        return 0;
    }

    @Override
    public void onSliding(int slidingOffset) {
        // Only the x offset comes from the caller; the vertical scroll is always set to 0.
        mSlideView.scrollTo(slidingOffset, 0);
    }

}
