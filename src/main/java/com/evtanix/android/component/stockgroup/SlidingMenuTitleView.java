/*
 * Custom view that draws three horizontal bars for the sliding menu title. The top bar always
 * spans the padded width. The second and third bars scale down to 75% and 45% of that width as
 * setDrawPercent goes from 1 down to 0. onFinishInflate creates the paint and line sizes that
 * onDraw uses, so the view must be inflated before it draws.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import unnamed.ScreenUtils;

/**
 * 在股票池详情页面，三横线向汉堡包的过渡动画
 */
public class SlidingMenuTitleView extends View {
    public Paint mPaint;

    public static final float LINE_HEIGHT = 1.3f;
    public static final float LINE_STEP = 5f;
    public float mLineHeight;
    public float mPadding;

    public float mSecondLineWidthPercent = 1f;
    public float mThirdLineWidthPercent = 1f;

    /**
     * 第二条线宽度 随着侧边栏从出现到隐藏时的变化范围：75%-100%
     */
    public static final float SECOND_PERCENT = 0.75f;

    /**
     * 第三条线宽度 随着侧边栏从出现到隐藏时的变化范围：45%-100%
     */
    public static final float THIRD_PERCENT = 0.45f;

    private float getVerticalCenterPosition() {
        // Integer division, so an odd height rounds down: a height of 45 px gives 22.
        return getHeight() / 2;
    }

    public SlidingMenuTitleView(Context context) {
        super(context);
    }

    public SlidingMenuTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenuTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The top bar sits mPadding above the center and is always full width.
        canvas.drawRect(getPaddingLeft(), getVerticalCenterPosition() - mPadding,
                getWidth() - getPaddingRight(), getVerticalCenterPosition() - mPadding + mLineHeight, mPaint);

        // The right edge is paddingLeft plus the padded width times the percent. Width 100,
        // paddings of 10 and a percent of 0.75 give 10 + 80×0.75 = 70.
        canvas.drawRect(getPaddingLeft(), getVerticalCenterPosition(),
                (getWidth() - getPaddingLeft() - getPaddingRight()) * mSecondLineWidthPercent + getPaddingLeft(),
                getVerticalCenterPosition() + mLineHeight, mPaint);

        canvas.drawRect(getPaddingLeft(), getVerticalCenterPosition() + mPadding,
                (getWidth() - getPaddingLeft() - getPaddingRight()) * mThirdLineWidthPercent + getPaddingLeft(),
                getVerticalCenterPosition() + mPadding + mLineHeight, mPaint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPaint = new Paint();
        mPaint.setColor(ThemeManager.getColor(getContext(), R.color.stockgroup_slidingmenu_title_color));
        // Bars are 1.3 dp thick and 5 thicknesses apart; at density 2 that gives 2.6 px bars
        // spaced 13 px apart.
        mLineHeight = ScreenUtils.getDensity() * LINE_HEIGHT;
        mPadding = mLineHeight * LINE_STEP;
    }

    public void resetDrawPercent(SlidingMenu slidingMenu) {
        if (slidingMenu == null) {
            return;
        }

        // An open menu draws the shortest bars, and a closed menu draws full-width ones.
        if (slidingMenu.isMenuShowing()) {
            setDrawPercent(0);
        } else {
            setDrawPercent(1);
        }
    }

    public void setDrawPercent(float percent) {
        // Values outside 0..1 are ignored and the previous widths stay.
        if (percent < 0f || percent > 1f) {
            return;
        }
        // Linear mapping: a percent of 0.5 gives 0.875 and 0.725. postInvalidate allows this to be
        // called from a non-UI thread.
        mSecondLineWidthPercent = SECOND_PERCENT + (1 - SECOND_PERCENT) * percent;
        mThirdLineWidthPercent = THIRD_PERCENT + (1 - THIRD_PERCENT) * percent;

        postInvalidate();
    }
}
