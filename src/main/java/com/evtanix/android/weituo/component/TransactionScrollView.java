/*
 * Scroll view that gives its base class one top position: the top of the chicang_stock_list
 * container. Requests to hide or show the top view are forwarded to a parent WeiTuoActionbarFrame.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

public class TransactionScrollView extends AbstractScrollView {

    public View mListViewContainer;

    public TransactionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TransactionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionScrollView(Context context) {
        super(context);
    }

    @Override
    public int[] initViewTops() {
        // Computed once and cached. If it is first called before layout, getTop is still 0, and
        // that 0 is kept.
        if (mViewTops == null) {
            mViewTops = new int[1];
            mViewTops[0] = getTopOfTabLayout();
        }
        return mViewTops;
    }

    @Override
    public void dismissTopView(int index) {
        // Acts only when the direct parent is a WeiTuoActionbarFrame; index is ignored.
        if (getParent() instanceof WeiTuoActionbarFrame) {
            WeiTuoActionbarFrame frame = (WeiTuoActionbarFrame) getParent();
            frame.hideTopView();
        }

    }

    @Override
    public void showTopView(int index) {
        if (getParent() instanceof WeiTuoActionbarFrame) {
            WeiTuoActionbarFrame frame = (WeiTuoActionbarFrame) getParent();
            frame.showTopView();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mListViewContainer = this.findViewById(R.id.chicang_stock_list);
    }

    /**
     * 获取tabLayout距离顶部的位置
     *
     */
    private int getTopOfTabLayout() {
        if (mListViewContainer != null) {
            return mListViewContainer.getTop();
        } else {
            return 0;
        }
    }

}
