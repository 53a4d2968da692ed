/*
 * A scroller that records its own measured width and reports it as the window width once it is
 * positive, falling back to the parent's value before then. onMeasure stores the width, and
 * getWindowWidth and drawPageIndex read it. drawPageIndex lazily creates a page indicator. When
 * the canvas is as wide as the parent's window width, it shifts the indicator sideways by half the
 * width difference, toward the side chosen by the alignment attribute.
 */
package com.evtanix.lib.hxui.widget.viewscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.evtanix.lib.hxui.R;

/**
 * 在ViewPagerAdapter 中有效的HXUIViewScroller
 * 能正确获取getWindowWidth
 */

public class HXUIAdapterWidthViewScroller extends HXUIViewScroller {

    public static final int ALIGN_PARENT_LEFT = 1;

    public int mAdapterWindownWidth;

    public int mAliginParentDirection = ALIGN_PARENT_LEFT;

    @Override
    public int getWindowWidth() {
        // Before the first positive measurement the field is 0, so the parent's width is used.
        return mAdapterWindownWidth >  0? mAdapterWindownWidth:super.getWindowWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量宽度有效时，记录为适配后的窗口宽度
        int width = getMeasuredWidth();
        // A zero measured width keeps the last positive value instead of resetting it to 0.
        if(width > 0){
            mAdapterWindownWidth = getMeasuredWidth();
        }
        Log.d("ViewGroup","onMeasure:"+ mAdapterWindownWidth +" getWindowWidth():"+getWindowWidth());
    }
    public HXUIAdapterWidthViewScroller(Context context) {
        super(context);
    }

    public HXUIAdapterWidthViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the alignment attribute, also for the two-argument constructor; the single-argument one
     * keeps ALIGN_PARENT_LEFT.
     */
    public HXUIAdapterWidthViewScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HXUIViewScroller, defStyleAttr,
                0);
        mAliginParentDirection =a.getInt(R.styleable.HXUIViewScroller_hxui_alignParentDirection,ALIGN_PARENT_LEFT);
        a.recycle();
    }

    @Override
    public void drawPageIndex(Canvas canvas) {
        if (drawPageIndex) {
            int totalSize=getChildCount();
            // Zero or one child gets no indicator.
            if(totalSize<=1){
                return;
            }
            if (pageIndex == null) {
                pageIndex = new HXUIPageIndex(getContext());
                pageIndex.setPosition(HXUIPageIndex.CENTER);
                pageIndex.setType(HXUIPageIndex.TYPE_RECT);
                pageIndex.setCurrentColor(0xffff0000);
            }
            pageIndex.setCount(totalSize);
            pageIndex.setCurrentIndex(getRealIndex(mCurrentScreen));

            int widGt = canvas.getWidth();
            int width = super.getWindowWidth();
            int alignViewWidth;
            int offset = 0;
            // Example: canvas 1080, recorded width 720, so alignViewWidth is 360. Direction 1
            // gives offset -360, so x is scrollX - 180.
            if(widGt == width){
                alignViewWidth = width - mAdapterWindownWidth;
                // 1 is ALIGN_PARENT_LEFT. Any other value shifts the indicator right instead.
                if(mAliginParentDirection == 1){
                    offset = -alignViewWidth;
                }else{
                    offset = alignViewWidth;
                }
                Log.d("ViewGroup","alignViewWidth:"+alignViewWidth+"offeset:"+ offset);
            }
            int x = getScrollX() + offset/2;
            // The indicator sits at 99.5% of the height, so a height of 1000 gives y = 995.
            int y = (int) (getHeight() * 0.995);
            Log.d("ViewGroup", "getScrollX():" + getScrollX() +" x:" + x + "y:" + y);
            canvas.translate(x, y);
            Log.d("ViewGroup","canvas width::"+canvas.getWidth()+" height::"+canvas.getHeight());
            pageIndex.draw(canvas);
            // Undoes the translation so later drawing on this canvas uses the original origin.
            canvas.translate(-x, -y);

        }
    }
}
