/*
 * Lookups keyed by resource id that return colors, color lists, drawable ids, drawables and layout
 * ids for the current theme, plus loading and transforming bitmaps.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 按当前主题换出资源：ThemeAttrUtils 取颜色、图片、布局时先交给它
 */
public interface ThemeResourceProvider {

    int getColor(Context context, int resourceId);

    int getDrawableRes(Context context, int resourceId);

    Drawable getDrawable(Context context, int drawableId);

    int getLayoutRes(Context context, int layoutResId);

    /**
     * Takes both a default resource id and an attribute id; how the two are combined is up to the
     * implementation.
     */
    Bitmap getBitmap(Context context, int srcDefResId, int attrResId);

    Bitmap getTransformedBitmap(Bitmap originBitmap);

    ColorStateList getColorStateList(Context context, int resourceId);
}
