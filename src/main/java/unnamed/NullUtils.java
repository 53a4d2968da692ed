/*
 * Static null checks for an ImageView and a BitmapDrawable; each returns true only for null.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 判空
 */
public class NullUtils {

    private NullUtils() {
    }

    public static boolean isNull(ImageView view) {
        return view == null;
    }

    public static boolean isNull(BitmapDrawable drawable) {
        return drawable == null;
    }
}
