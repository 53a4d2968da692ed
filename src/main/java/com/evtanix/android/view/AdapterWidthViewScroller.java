/*
 * Draws a page indicator for a view scroller whose width comes from its own measurement. onMeasure
 * stores the last positive measured width, and getWindowWidth then reports it in place of the
 * parent class's value. drawPageIndex compares the canvas width with the parent class's width and
 * shifts the dots left or right by half the difference. When attributes are given, the alignment
 * direction comes from the first attribute of the HXUIViewPager styleable.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

/**
 * description: 自适应屏幕宽度
 */
public class AdapterWidthViewScroller extends HXUIViewScroller {
    public static final int ALIGN_PARENT_LEFT = 1;
    public static final String TAG = "AutoAdppterWidthViewScroller";
    public PageIndex pageIndex;
    public int mAdapterWindownWidth;
    //默认自适应屏幕方向
    public int mAliginParentDirection = ALIGN_PARENT_LEFT;

    @Override
    public void drawPageIndex(Canvas canvas) {
        if (!drawPageIndex) {
            return;
        }
        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }
        // The indicator is built on the first draw and then reused, so its colors and dot size are
        // read only at that moment, while the count and current index are refreshed on every draw.
        if (pageIndex == null) {
            pageIndex = new PageIndex(getContext());

            pageIndex.setPosition(1);
            pageIndex.setType(2);
            pageIndex.setCurrentColor(ThemeManager.getColor(getContext(), R.color.selfcode_dp_pageindex_selected_background));
            pageIndex.setDefaultColor(ThemeManager.getColor(getContext(), R.color.selfcode_dp_pageindex_normal_background));
            pageIndex.setWidth(getContext().getResources().getDimension(R.dimen.dp_6));
            pageIndex.setHeight(getContext().getResources().getDimension(R.dimen.dp_6));
        }

        pageIndex.setCount(childCount);
        //放开动画过程绘制下面的小圆点
        int currentCells = getRealIndex(mCurrentScreen);
        pageIndex.setCurrentIndex(currentCells);
        int canvasWidth = canvas.getWidth();
        //Pager 父布局的宽度 可能和viewscroller一致
        int pagerormSuper = super.getWindowWidth();
        //自适应后比ViewPager宽度小
        int alignViewWidth = 0;
        //自适应后距离需要修正的值
        int offeset = 0;
        // The offset applies only when the canvas is as wide as the parent class's window width;
        // otherwise it stays 0. For example, with 1080 and a measured width of 600, alignViewWidth
        // is 480, left alignment gives offset -480 and x = scrollX - 240, and any other direction
        // gives x = scrollX + 240.
        if(canvasWidth == pagerormSuper){
            alignViewWidth = pagerormSuper - mAdapterWindownWidth;
            if(mAliginParentDirection == ALIGN_PARENT_LEFT){
                //向左自适应
                offeset = -alignViewWidth;
            }else{
                //向右自适应
                offeset = alignViewWidth;
            }
            Logger2.log(TAG, "alignViewWidth:"+alignViewWidth + "offeset:"+offeset);
        }
        //假设ViewPager宽度 1080，adpater 宽度600，左边留白240，右边留白240，所以pageindex 应该画在距离left为240
        //scrollX = 0 距左距离 = 240  offeset/2= 240
        int x = getScrollX() + offeset/2;
        //可见窗口底部
        double dot = (getHeight() * 0.98);
        // The dots sit at 98% of the view height, for example 490 for a height of 500.
        int y = (int) (dot);
        Logger2.log(TAG, "getScrollX():"+getScrollX() + " x:"+x + "y:"+y);
        canvas.translate(x, y);
        Logger2.log(TAG, "canvas width::"+canvas.getWidth() + " height::"+canvas.getHeight());
        pageIndex.draw(canvas);
        // Undoing the translation leaves the canvas as it was for any drawing after this method.
        canvas.translate(-x, -y);
    }

    public AdapterWidthViewScroller(Context context) {
        super(context);
    }

    public AdapterWidthViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterWidthViewScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The alignment attribute is read by the constructors taking attrs; the context-only one
        // keeps the left default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HXUIViewPager, defStyleAttr, 0);
        mAliginParentDirection = ta.getInt(0, ALIGN_PARENT_LEFT);
        ta.recycle();
    }

    @Override
    public int getWindowWidth() {
        // Until a positive width has been measured, the parent class's width is used.
        if(mAdapterWindownWidth<=0){
            return super.getWindowWidth();
        }
        return mAdapterWindownWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //自适应屏幕宽度
        if (getMeasuredWidth() > 0) {
            mAdapterWindownWidth = getMeasuredWidth();
        }
        Logger2.log(TAG, "onMeasure:"+mAdapterWindownWidth +
                " getWindowWidth():"+getWindowWidth());
    }
}
