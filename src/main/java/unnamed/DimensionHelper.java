/*
 * Reads dimension resources as pixels and applies them to views. Three core readers wrap
 * Resources: getDimensionPixelSize rounds, getDimensionOffset truncates, and getFloatDimension
 * keeps the float. Most other static names forward to the rounding reader or the float reader. The
 * two instance methods read through the application-wide context instead of a passed one, and
 * dpToPx uses the system display density rather than any context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;

/**
 * 尺寸工具：按dimen资源id取像素值、设置文字大小，以及dp到px的换算
 */
public class DimensionHelper {

    /**
     * Shared object for callers of the instance methods, and INSTANCE points to the same object.
     */
    public static final DimensionHelper instance = new DimensionHelper();

    public static final DimensionHelper INSTANCE = instance;

    /**取 TypedArray 中 index 处的尺寸(浮点像素)，未设置时取 defDimenId 资源的值*/
    public static float getDimensionPixel(Context context, TypedArray a, int index, int defDimenId) {
        // The default is looked up even when the attribute is present, so defDimenId must name an
        // existing dimen resource or the lookup throws.
        return a.getDimension(index, context.getResources().getDimension(defDimenId));
    }

    /**取 TypedArray 中 index 处的尺寸(像素，四舍五入)，未设置时取 defDimenId 资源的值*/
    public static int getDimensionSize(Context context, TypedArray a, int index, int defDimenId) {
        // Same as above, but both values are rounded to whole pixels.
        return a.getDimensionPixelSize(index, context.getResources().getDimensionPixelSize(defDimenId));
    }

    /**按应用的资源取dimen的浮点像素值*/
    public float getDimension(int dimenId) {
        // Gives the same float as getTextSize, read through the application context so no caller
        // context is needed.
        return getFloatDimension(HexinApplication.getHxApplication(), dimenId);
    }

    /**按应用的资源取文字大小(像素)*/
    public float getTextSize(int dimenId) {
        return getFloatDimension(HexinApplication.getHxApplication(), dimenId);
    }

    /**dimen资源的像素值（四舍五入）*/
    public static int getDimensionPixelSize(Context context, int dimenId) {
        // Rounds to the nearest pixel and keeps a non-zero size from dropping to 0, so 0.4px gives
        // 1.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**dimen资源的像素值（截断）*/
    public static int getDimensionOffset(Context context, int dimenId) {
        // Truncates toward zero, so 10.7px gives 10.
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    /**dimen资源的浮点像素值*/
    public static float getFloatDimension(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public static float getDimenFloat(Context context, int dimenId) {
        return getFloatDimension(context, dimenId);
    }

    /**
     * Despite its name, this returns the rounded int, unlike the instance getDimension, which
     * returns a float.
     */
    public static int getDimension(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getDimensionSize(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getDimensionPixel(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getPixelSize(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getIntDimension(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getDimenPixel(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getDimenPixels(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    public static int getDimenPixelSize(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    /**
     * Takes a resource id, not a dp number; any dp scaling is done by the resource system when the
     * dimen is read.
     */
    public static int getDimenPixelFromDp(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    /**
     * Reads a dimen resource as rounded pixels, the same as getDimensionPixelSize.
     */
    public static int convert(Context context, int dimenId) {
        return getDimensionPixelSize(context, dimenId);
    }

    /**dp换算为px（四舍五入）*/
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values, so 10dp at density 2.75 is 27.5 +
        // 0.5, which gives 28px. For negative values the cast truncates toward zero after the
        // shift, so -1dp at density 2 gives -1.5, which becomes -1.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    /**以dimen资源的像素值设置文字大小*/
    public static void setTextSize(Context context, TextView textView, int dimenId) {
        if (textView != null) {
            // COMPLEX_UNIT_PX is needed because the value is already in pixels and the default sp
            // unit would scale it again. A null text view is skipped.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFloatDimension(context, dimenId));
        }
    }

    public static void setFixedTextSize(Context context, TextView textView, int dimenId) {
        setTextSize(context, textView, dimenId);
    }

    public static void setTextSizeByDimen(Context context, TextView textView, int dimenId) {
        setTextSize(context, textView, dimenId);
    }

    public static void setTextSizeByRes(Context context, TextView textView, int dimenId) {
        setTextSize(context, textView, dimenId);
    }

    public static void setTextSizeFromDimen(Context context, TextView textView, int dimenId) {
        setTextSize(context, textView, dimenId);
    }

    public static void applyTextSize(Context context, TextView textView, int dimenId) {
        setTextSize(context, textView, dimenId);
    }
}
