/*
 * Renders a view's current content into a new bitmap and wraps a bitmap as a drawable. The two
 * methods do not depend on each other, but the bitmap from the first can be passed to the second.
 */
package com.evtanix.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evtanix.plat.android.HexinApplication;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 把视图当前的内容画成图片，视图没有尺寸时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The drawable is built with the application's resources, so it takes the app's display
        // density.
        return new BitmapDrawable(HexinApplication.getHxApplication().getResources(), bitmap);
    }
}
