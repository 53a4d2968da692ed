/*
 * An ImageView that paints a rounded-corner GradientDrawable behind its image. setCornerRadius
 * turns a dp value into pixels and stores it for two uses: the drawable's corner radius and a
 * minimum padding. On each onDraw the padding is raised to that minimum, the plain background is
 * cleared when the radius is positive, and the drawable is drawn over the whole view before
 * ImageView draws the image inset within it.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.jalvirex.framework.util.ScreenUtil;

/**
 * @Description : 支持圆角的ImageView
 * @ClassName : RoundedCornerImageView
 * @PackageName : com.android.jalvirex.framework.view
 */
public class RoundedCornerImageView extends ImageView {
    public GradientDrawable mRoundedCornerBG = new GradientDrawable();
    public int mCornerRadius = 0;

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int paddingBottom = getPaddingBottom();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Each side is raised to at least the radius; for example, a 12px radius turns padding 4
        // into 12, which keeps the image inside the curved corners.
        paddingLeft = paddingLeft < mCornerRadius ? mCornerRadius : paddingLeft;
        paddingRight = paddingRight < mCornerRadius ? mCornerRadius : paddingRight;
        paddingTop = paddingTop < mCornerRadius ? mCornerRadius : paddingTop;
        paddingBottom = paddingBottom < mCornerRadius ? mCornerRadius : paddingBottom;

        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (mCornerRadius > 0) {
            // Clearing the view's own background keeps a rectangular fill from showing past the
            // rounded corners.
            setBackgroundColor(Color.TRANSPARENT);
        }

        // Bounds are reset on every draw so the shape follows the current size.
        mRoundedCornerBG.setBounds(0, 0, getWidth(), getHeight());
        mRoundedCornerBG.draw(canvas);

        super.onDraw(canvas);
    }

    /**
     * 设置圆角半径
     */
    public void setCornerRadius(int cornerRadius) {
        // The argument is in dp and is truncated to whole pixels here.
        this.mCornerRadius = (int) ScreenUtil.dpToPx(this.getContext(), cornerRadius);
        mRoundedCornerBG.setCornerRadius(mCornerRadius);
    }


    /**
     * 设置背景透明度
     */
    public void setRoundedCornerBgAlpha(int alpha) {
        // Only the rounded background fades; the image keeps its own opacity.
        mRoundedCornerBG.setAlpha(alpha);
    }

    /**
     * 设置背景颜色
     */
    public void setRoundedCornerBgColor(int color) {
        mRoundedCornerBG.setColor(color);
    }

}
