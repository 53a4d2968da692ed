/*
 * Draws a fixed label strip for the call auction section: a theme background filling the view,
 * with the label text centred horizontally. Measurement fixes the height to padding plus text
 * height, while the width follows the parent.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;
import com.evtanix.plat.android.HexinApplication;

import unnamed.ThemeAttrUtils;

/**
 * 集合竞价信息View
 *
 */

public class BidColorView extends View {
    public static final String BID_CURVE_NAME = "集合竞价";

    /**
     * Created only in onFinishInflate, so onDraw relies on the view having been inflated from a
     * layout.
     */
    public Paint mPaint = null;

    /**
     * 上下边距
     */
    public float mTopPadding;
    public float mBottomPadding;

    /**
     * 字体高度
     */
    public int fontHeight = 0;


    public BidColorView(Context context) {
        super(context);
    }

    public BidColorView(Context context, AttributeSet set) {
        super(context, set);
    }

    public BidColorView(Context context, AttributeSet set, int style) {
        super(context, set, style);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Colours are read from the theme on every draw, so a theme switch takes effect on the
        // next redraw.
        mPaint.setColor(ThemeAttrUtils.getAttrColor(getContext(), R.attr.hxui_color_item_bg));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        float h = getMeasuredWidth() / 2;
        // Using the ascent magnitude as fontHeight places the top of the text mTopPadding below
        // the view's top.
        float v = mTopPadding + fontHeight;//此v为文字基线
        HexinApplication app = HexinApplication.getHxApplication();
        mPaint.setColor(ThemeManager.getColor(app, com.evtanix.plat.android.R.color.gray_323232));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(BID_CURVE_NAME, h, v, mPaint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();

        mTopPadding = resources.getDimensionPixelSize(R.dimen.hxui_dp_4);
        mBottomPadding = resources.getDimensionPixelSize(R.dimen.hxui_dp_6);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.hxui_dp_12));
        // Ascent is negative above the baseline, hence the abs; the cast truncates it to whole
        // pixels.
        fontHeight = (int) Math.abs(mPaint.ascent());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces the height chosen by super while keeping its width; mBottomPadding is used only
        // here.
        int h = (int) (mTopPadding + fontHeight + mBottomPadding);
        setMeasuredDimension(getMeasuredWidth(), h);
    }
}
