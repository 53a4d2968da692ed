/*
 * Loads a drawable resource and tints it with a color state list, leaving other users of the same
 * resource untouched.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 给图片着色
 */
public class DrawableTintUtils {

    /**
     * 取出图片资源的一份可独立修改的副本，按颜色列表着色；资源不存在时为null
     */
    public static Drawable createTintedDrawable(Context context, int drawableResId, ColorStateList tint) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, separate from the cached one, so the tint
        // does not spread to other places using the resource. wrap lets DrawableCompat apply the
        // tint on older platforms.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
