/*
 * Shows one page at a time and builds each new page on demand from a ViewFlipperListener, keeping
 * no more than two children. bindGestureListener creates a gesture detector whose listener has
 * this view registered as its fling callback, and the fling callbacks are flingToNext and
 * flingToPrevious. Each fling removes the child at index 1 if two exist, inserts the listener's
 * page at index 0 and switches to it with vertical slide animations. If no listener is set, flings
 * do nothing.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.core.view.GestureDetectorCompat;

import com.evtanix.plat.android.R;

public class DynamicVerticalViewFlipper extends ViewFlipper implements SimpleGestureListener.FlingListener{
    public GestureDetectorCompat mGestureDetector = null;

    public ViewFlipperListener mOnViewFlipperListener = null;

    public interface ViewFlipperListener {
        public View getNextView();
        public View getPreView();
    }

    public DynamicVerticalViewFlipper(Context context) {
        super(context);
    }

    public DynamicVerticalViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnViewFlipperListener(ViewFlipperListener pOnViewFlipperListener) {
        this.mOnViewFlipperListener = pOnViewFlipperListener;
    }

    /*
     *当使用GestureListener 时，请调用此方法绑定自身
     *此方法代表可使用手势管理视图翻页
     */
    public void bindGestureListener() {
        // Each call builds a new detector and replaces any earlier one in mGestureDetector.
        SimpleGestureListener listener = new SimpleGestureListener();
        listener.setmOnFlingListener(DynamicVerticalViewFlipper.this);
        mGestureDetector = new GestureDetectorCompat(this.getContext(), listener);
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    @Override
    public boolean hasOnClickListeners() {
        return super.hasOnClickListeners();
    }

    @Override
    public void flingToNext() {
        if(mOnViewFlipperListener == null){
            return;
        }
        int childViewCount = this.getChildCount();
        // After a previous fling the displayed page is at index 0, so index 1 holds the old page.
        // Removing it first caps the flipper at two pages. If the listener then returns null, only
        // the displayed page remains.
        if(childViewCount == 2){
            removeViewAt(1);
        }
        View newChildView = mOnViewFlipperListener.getNextView();
        if (newChildView == null) {
            return;
        }
        // Inserting at index 0 shifts the current page to index 1. For example, [A] becomes [C,
        // A], and setDisplayedChild(0) then slides C in and A out.
        this.addView(newChildView, 0);
        if (childViewCount != 0) {//如果原来一个View也没有，那么就不设置动画效果，立即显示出来
            this.setInAnimation(getContext(), R.anim.slide_in_vertical);
            this.setOutAnimation(getContext(), R.anim.slide_out_vertical);
            this.setDisplayedChild(0);
        }
    }

    @Override
    public void flingToPrevious() {
        if(mOnViewFlipperListener == null){
            return;
        }
        int childViewCount = this.getChildCount();//保存原始的View个数
        // This keeps the same two-page window as flingToNext. Only the source of the new page
        // differs.
        if(childViewCount == 2){
            removeViewAt(1);
        }
        // Asks the listener for the previous page.
        View newChildView = mOnViewFlipperListener.getPreView();
        if (newChildView == null) {
            return;
        }
        this.addView(newChildView, 0);
        if (childViewCount != 0) {//如果原来一个View也没有，那么就不设置动画效果，立即显示出来
            this.setInAnimation(getContext(), R.anim.slide_in_vertical);
            this.setOutAnimation(getContext(), R.anim.slide_out_vertical);
            this.setDisplayedChild(0);
        }
    }

}
