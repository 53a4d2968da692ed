/*
 * Scroll view for the stock option trading page. It reports the list's top offset to
 * AbstractScrollView and forwards its header show and dismiss callbacks to the parent
 * StockOptionTransFrameLayout. onInterceptTouchEvent records the Y of each ACTION_DOWN. On
 * ACTION_UP or ACTION_CANCEL, onTouchEvent opens the curve chart when the view is scrolled to the
 * top and the finger has moved down far enough. Both header callbacks do nothing unless the direct
 * parent is a StockOptionTransFrameLayout.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;

public class StockOptionTranscrollView extends AbstractScrollView {

    public static final String TAG = "StockOptionTranscrollView";

    /**
     * In dp; it is multiplied by AppConstants.density to compare with pixel motion, for example
     * density 3 gives 120 px.
     */
    public static final float DISTANCE = 40;//显示走势图的距离dp

    public View stock_option_list;

    // 走势图组件
    public StockOptionCurveComponent curveComponent;

    /**
     * Set in onInterceptTouchEvent, which sees ACTION_DOWN before any child does, so the start
     * point is known even when a child handles the touch.
     */
    public float mFirstDownY;

    public StockOptionTranscrollView(Context context) {
        super(context);
    }

    public StockOptionTranscrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTranscrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // mCurveSurfaceView is a field inherited from AbstractScrollView.
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
        stock_option_list = findViewById(R.id.stock_option_list);
        curveComponent =(StockOptionCurveComponent)findViewById(R.id.sopcurvecomp);

    }

    @Override
    public int[] initViewTops() {
        // The one-element array is created once and reused; the list's top is read again on every
        // call so it follows layout changes.
        if (mViewTops == null) {
            mViewTops = new int[1];
        }
        mViewTops[0] = stock_option_list.getTop();
        return mViewTops;
    }


    @Override
    public void showTopView(int viewId) {
        StockOptionTransFrameLayout top = getFrameLayout();
        if (top != null) {
            top.showTopView(true, viewId);
        }
    }

    private StockOptionTransFrameLayout getFrameLayout() {
        if (getParent() instanceof StockOptionTransFrameLayout) {
            return (StockOptionTransFrameLayout) getParent();
        }
        return null;
    }


    @Override
    public void dismissTopView(int viewId) {
        StockOptionTransFrameLayout top = getFrameLayout();
        if (top != null) {
            top.showTopView(false, viewId);
        }

    }


    /**
     * 走势图显示与否
     * 用户从交易的listview向下拉动时，显示走势图
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int scrollY = getScrollY();
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Example: with density 2, a down at y=100 and an up at y=190 moves 90 px, which is
            // more than 80 px, so the chart opens if scrollY is at most 0 and it isn't already
            // open.
            if (scrollY <= 0 && (event.getY() - mFirstDownY) > (AppConstants.density * DISTANCE) && !curveComponent.isCurveOpen()) {
                curveComponent.showCurveViewIfComponentVisible();
            }
        }
        // Always delegates, so normal scrolling goes on whether or not the chart opened.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mFirstDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }


}
