/*
 * Shows its drawable scaled from the top-left corner, enlarged just enough to cover the view when
 * the view is larger than the image, then shifted by offsetX and offsetY. The matrix is rebuilt in
 * setFrame each time the view's frame is set.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.plat.android.R;

/**
 * 处理拉伸的image,默认顶部对齐，设置了offsetY之后Y轴按照offsetY偏移
 */
public class ImageViewTopCrop extends AppCompatImageView {

    public int offsetX;
    public int offsetY;

    public ImageViewTopCrop(Context context) {
        this(context, null);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImgTopCrop);

        // The attribute values are negated, so a positive dimension moves the image left or up;
        // the setters below store their argument unchanged.
        offsetX = -a.getDimensionPixelSize(0, 0);
        offsetY = -a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        float frameWidth = r - l;
        float frameHeight = b - t;
        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();
        float scale = 1.0f;

        // Example: a 1080x600 frame and a 540x400 drawable give ratios 2 and 1.5; the larger, 2,
        // makes the image 1080x800, so its bottom 200 pixels are cut off. An image already at
        // least as large in both directions stays at scale 1.
        if (frameWidth > drawableWidth || frameHeight > drawableHeight) {
            scale = Math.max(frameWidth / drawableWidth, frameHeight / drawableHeight);
        }
        Matrix matrix = getImageMatrix();
        matrix.setScale(scale, scale, 0, 0);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        // Requests a new layout so setFrame runs again and applies the new offset.
        requestLayout();

    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        requestLayout();

    }
}
