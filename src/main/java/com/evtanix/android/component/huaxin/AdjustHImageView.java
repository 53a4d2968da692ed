/*
 * Sizes the view so its height follows its width at the drawable's aspect ratio. The bitmap size
 * is read once, in the constructor, from the drawable set in XML. onMeasure scales the given width
 * by that ratio, and falls back to normal ImageView measuring when no size was found, which also
 * keeps the division from hitting zero.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据背景图片横向缩小后,自适应高度
 */
public class AdjustHImageView extends ImageView {
    public int h;
    public int w;

    public AdjustHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getImageSize();
    }

    private void getImageSize() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        w = bitmap.getWidth();
        h = bitmap.getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (h == 0 || w == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Multiplying before dividing keeps integer precision: a 200×100 bitmap measured at
            // width 600 gives 600*100/200 = 300.
            int height = width * h / w;
            setMeasuredDimension(width, height);
        }
    }
}
