package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Looks up layouts, drawables, colors and bitmaps by an int key. getBitmap also takes a theme id.
 */
public interface ThemeResourceProvider {
    int getLayoutRes(Context context, int key);

    int getDrawableRes(Context context, int key);

    int getColor(Context context, int key);

    ColorStateList getColorStateList(Context context, int key);

    Drawable getDrawable(Context context, int key);

    Bitmap getBitmap(Context context, int key, int themeId);

    Bitmap getTransformedBitmap(Bitmap bitmap);
}
