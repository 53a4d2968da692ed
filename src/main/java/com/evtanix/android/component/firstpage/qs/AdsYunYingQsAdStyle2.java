/*
 * Ad banner variant that shrinks each image to fit the pager height and sizes the pager from an
 * optional fixed width and height. When these are unset it falls back to the screen width and a
 * height of two fifths of that width.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 运营栏位图片等比例铺满的样式
 */
public class AdsYunYingQsAdStyle2 extends AdsYunYingQsAd {

    public AdsYunYingQsAdStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMyWidth() {
        // A width of 0 means unset, so the screen width in pixels is used.
        return this.width == 0 ? getResources().getDisplayMetrics().widthPixels : this.width;
    }

    @Override
    public Drawable getHXAdBitmapDrawable(int dmWidth, Bitmap mBitmap) {
        int height;
        // A height of 0 means unset. The default is two fifths of the width, for example 1080
        // pixels wide gives 432.
        if (this.height != 0) {
            height = this.height;
        } else {
            height = getMyWidth() * 2 / 5;
        }
        setViewPagerLayout(height);
        float scale = 1.0f;
        // Only images taller than the pager are scaled. The ratio is computed in float so the
        // image shrinks to the pager height: 432 / 900 gives 0.48.
        if (mBitmap.getHeight() > height) {
            scale = (float) height / mBitmap.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        // Corners are rounded with radius 12 unless the node is in no-margin mode.
        if (!mFirstPageNodeNoMarginType) {
            mBitmap = toRoundCorner(mBitmap, 12);
        }
        return new BitmapDrawable(getResources(), mBitmap);
    }

    @Override
    public void setViewPagerLayout(int height) {
        LinearLayout.LayoutParams mViewPagerParam = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        mViewPagerParam.height = height;
        mViewPager.setLayoutParams(mViewPagerParam);
    }

    /**
     * Passing 0 restores the derived default the next time an image is converted.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
