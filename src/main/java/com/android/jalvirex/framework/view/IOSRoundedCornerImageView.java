/*
 * An ImageView that paints two rounded rectangles behind its image: a full-size base layer with a
 * fixed color, and an inner layer whose color and alpha the caller sets. setCornerRadius turns dp
 * into pixels and gives both layers the same radius. onDraw raises the padding to at least that
 * radius so the image stays inside the rounded area, then draws the base, the inner layer and the
 * image in that order.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.jalvirex.framework.util.ScreenUtil;

public class IOSRoundedCornerImageView extends ImageView {
    //全局背景
    public GradientDrawable mRoundedCornerBG0 = new GradientDrawable();
    //中间背景
    public GradientDrawable mRoundedCornerBG = new GradientDrawable();

    /**
     * Radius in pixels, set only by setCornerRadius. At 0, the corners are square and the padding
     * is unchanged.
     */
    public int mCornerRadius = 0;

    public IOSRoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public IOSRoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IOSRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRoundedCornerBG0.setColor(-7829364);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int paddingBottom = this.getPaddingBottom();
        int paddingRight = this.getPaddingRight();
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        // Example: with a radius of 16 px, a padding of 8 becomes 16 and a padding of 24 stays 24.
        if (paddingBottom < mCornerRadius) {
            paddingBottom = mCornerRadius;
        }
        if (paddingLeft < mCornerRadius) {
            paddingLeft = mCornerRadius;
        }
        if (paddingRight < mCornerRadius) {
            paddingRight = mCornerRadius;
        }
        if (paddingTop < mCornerRadius) {
            paddingTop = mCornerRadius;
        }
        //确保设置的背景色的区域大于或等于圆角大小
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// Clears the view's own background so that only the rounded drawables show at the corners.
		if (mCornerRadius > 0) {
			this.setBackgroundColor(0);
		}
		mRoundedCornerBG0.setBounds(0, 0, getWidth(), getHeight());
		mRoundedCornerBG0.draw(canvas);

        // The inner layer stops 2 px short of the bottom, so a strip of the base layer shows along
        // the bottom edge.
        mRoundedCornerBG.setBounds(0, 0, getWidth(), getHeight() - 2);
        mRoundedCornerBG.draw(canvas);

        // The image is drawn last, on top of both layers.
        super.onDraw(canvas);
    }

    /**
     * 设置圆角大小
     *
     * @param radiusDp 圆角大小
     */
    public void setCornerRadius(int radiusDp) {
        //转化为当前设备像素
        mCornerRadius = (int) ScreenUtil.dpToPx(getContext(), radiusDp);
        // The pixel value from dpToPx is cut to an int; for example, 8 dp at density 2 gives 16
        // px.
        mRoundedCornerBG0.setCornerRadius(mCornerRadius);
        mRoundedCornerBG.setCornerRadius(mCornerRadius);

    }

    /**
     * Changes only the inner layer; Drawable alpha runs from 0 to 255.
     */
    public void setRoundedCornerBgAlpha(int alpha) {
        mRoundedCornerBG.setAlpha(alpha);
    }

    public void setRoundedCornerBgColor(int color) {
        mRoundedCornerBG.setColor(color);
    }

}
