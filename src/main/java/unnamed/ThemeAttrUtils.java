/*
 * Reads theme attributes and resolves colours, colour state lists, drawables, layouts and bitmaps.
 * Each of these lookups goes through the static provider when one is set, and otherwise through
 * the context's resources or the id itself. The getAttr* methods first turn an attribute into a
 * resource id with getThemeStyleId, which resolves it in the context's theme and retries against a
 * fallback style, and then pass that id to the matching resource method. applyTextStyle reads a
 * style referenced by an attribute and copies its text, padding, background and line settings onto
 * a TextView. Because provider is read on every call, setting it changes the result of later
 * lookups only.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.utils.HXUIViewHelper;

/**
 * 此类可用来读取主题中的自定义属性
 */
public class ThemeAttrUtils {

    /**
     * Shared by all callers; null means plain resource lookups.
     */
    public static ThemeResourceProvider provider;

    public static void setProvider(ThemeResourceProvider provider) {
        ThemeAttrUtils.provider = provider;
    }

    /**
     * 获取主题的float值
     *
     * @param attrResId 自定义属性资源id
     */
    public static float getAttrFloat(@NonNull Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows reference chains, so getFloat reads the final value rather than a
        // reference.
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * 获取主题的资源id
     *
     * @param attrResId 自定义属性资源id
     */
    public static int getAttrResourceId(@NonNull Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        // Gives 0 when the attribute yields no resource id, since a new TypedValue starts with
        // resourceId 0; resolveAttrWithFallback treats 0 as a miss.
        return typedValue.resourceId;
    }


    /**
     * 获取主题的颜色值，同colorId
     * @param attrResId 自定义属性资源id
     */
    public static int getAttrColor(@NonNull Context context, @AttrRes int attrResId) {
        // Works in two steps: getThemeStyleId turns the attribute into a colour resource id, then
        // getColorRes reads that id, so the provider can still swap the colour.
        return getColorRes(context, getThemeStyleId(context, attrResId));
    }

    public static ColorStateList getAttrColorStateList(@NonNull Context context, @AttrRes int attrResId) {
        return getColorStateListRes(context, getThemeStyleId(context, attrResId));
    }

    /**
     * 获取主题的的图片值
     */
    public static Drawable getAttrDrawable(@NonNull Context context, @AttrRes int attrResId) {
        return getDrawableById(context, getThemeStyleId(context, attrResId));
    }

    public static int getAttrDrawableRes(@NonNull Context context, @AttrRes int attrResId) {
        return getDrawableResId(context, getThemeStyleId(context, attrResId));
    }

    public static int getAttrLayoutRes(@NonNull Context context, @AttrRes int attrResId) {
        return getLayoutResId(context, getThemeStyleId(context, attrResId));
    }

    /**
     * Resolves attrResId in the context's theme, falling back to the HXUI_NoActionBar style when
     * that gives no resource id.
     */
    public static int getThemeStyleId(@NonNull Context context, int attrResId) {
        return resolveAttrWithFallback(context, attrResId, R.style.HXUI_NoActionBar);
    }

    public static int getColor(@NonNull Context context, int colorId) {
        // Callers pass a theme attribute (R.attr) or a colour resource (R.color).
        if ("attr".equals(context.getResources().getResourceTypeName(colorId))) {
            return getAttrColor(context, colorId);
        }
        return getColorRes(context, colorId);
    }

    public static int getColorRes(@NonNull Context context, @ColorRes int colorId) {
        // The provider is used first when set. Without one, the single-argument Resources.getColor
        // reads the colour without applying a theme.
        return (provider != null) ? provider.getColor(context, colorId) : context.getResources().getColor(colorId);
    }

    public static ColorStateList getColorStateListRes(
            @NonNull Context context, @ColorRes int colorId) {
        return (provider != null) ? provider.getColorStateList(context, colorId) : context.getResources().getColorStateList(colorId);
    }


    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return getDrawableById(context, id);
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int colorId) {
        return getColorStateListRes(context, colorId);
    }

    public static Drawable getDrawableById(@NonNull Context context, @DrawableRes int id) {
        return (provider != null) ? provider.getDrawable(context, id) : context.getResources().getDrawable(id);
    }

    public static int getDrawableResId(@NonNull Context context, @DrawableRes int id) {
        // Without a provider the id comes back unchanged; with one, the provider may map it to
        // another drawable resource.
        return (provider != null) ? provider.getDrawableRes(context, id) : id;
    }

    /**
     * 获取主题的布局
     */
    public static int getLayoutResId(@NonNull Context context, @LayoutRes int id) {
        return (provider != null) ? provider.getLayoutRes(context, id) : id;
    }

    /**
     * 获取主题的尺寸
     */
    public static int getAttrDimensionPixelSize(@NonNull Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // Converts the packed dimension in data to whole pixels for the current display metrics.
        int size = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        return size;
    }

    /**
     * 获取主题的资源id，如果主题没有此属性则返回默认值
     *
     * @param attr         对应于资源id的自定义属性
     * @param defaultResId 默认资源id
     */
    public static int getAttrResourceIdOr(@NonNull Context context, int attr, int defaultResId) {
        // Reads the attribute from the context's theme, with -1 as the sentinel for absence, and
        // recycles the array before returning. Any resource id found is returned instead of
        // defaultResId.
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int resId = ta.getResourceId(0, -1);
        ta.recycle();
        return resId != -1 ? resId : defaultResId;
    }

    public static Bitmap getBitmapRes(
            @NonNull Context context, int srcDefResId, int attrResId) {
        // The provider receives both ids. Without a provider, the drawable at attrResId is loaded
        // and converted, so srcDefResId is unused on that path.
        return provider != null
                ? provider.getBitmap(context, srcDefResId, attrResId)
                : DrawableUtils.drawableToBitmap(ThemeAttrUtils.getDrawableById(context, attrResId));
    }

    /**
     * 设置文本控件的主题样式
     *
     * @param textView   支持所有TextView类型
     * @param attrResId  对应于style的自定义属性
     */
    public static void applyTextStyle(TextView textView, int attrResId) {
        // With a null AttributeSet no view XML is read, and with defStyleRes 0 only the style that
        // attrResId points to in the theme supplies values.
        int defStyleRes = 0;
        TypedArray ta = textView.getContext().obtainStyledAttributes(null, R.styleable.HXUITextCommonStyleDef, attrResId, defStyleRes);
        int n = ta.getIndexCount();
        // Current padding is captured first so that sides the style leaves unset keep their
        // values; all four sides are applied together after the loop.
        int paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        int paddingTop = textView.getPaddingTop();
        int paddingBottom = textView.getPaddingBottom();
        Context context = textView.getContext();

        // getIndexCount and getIndex cover only the attributes that have values, so unset ones are
        // never visited.
        for (int j = 0; j < n; j++) {
            int attr = ta.getIndex(j);
            if (attr == R.styleable.HXUITextCommonStyleDef_android_gravity) {
                textView.setGravity(ta.getInt(attr, -1));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_textColor) {
                // The colour id goes through getColorRes so the provider can replace it; the
                // default colour applies only when the value holds no resource id.
                textView.setTextColor(getColorRes(context,
                        ta.getResourceId(attr, R.color.hxui_common_color_dialog_text)));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_textSize) {
                // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
                // again.
                textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        ta.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_paddingLeft) {
                paddingLeft = ta.getDimensionPixelSize(attr, 0);

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_paddingRight) {
                paddingRight = ta.getDimensionPixelSize(attr, 0);

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_paddingTop) {
                paddingTop = ta.getDimensionPixelSize(attr, 0);

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_paddingBottom) {
                paddingBottom = ta.getDimensionPixelSize(attr, 0);

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_singleLine) {
                textView.setSingleLine(ta.getBoolean(attr, false));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_ellipsize) {
                // Values 1 to 4 follow the platform's ellipsize enum: start, middle, end and
                // marquee. 0 or any other value leaves ellipsize unchanged.
                int ellipsize = ta.getInt(attr, 3);
                switch (ellipsize) {
                    case 1:
                        textView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        break;
                    default:
                        break;
                }

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_maxLines) {
                textView.setMaxLines(ta.getInt(attr, -1));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_background) {
                // The resource id is passed to getDrawableById, which loads it directly as a
                // drawable id.
                HXUIViewHelper.setBackground(textView, getDrawableById(context,
                        ta.getResourceId(attr, 0)));
            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_lineSpacingExtra) {
                // Adds extra spacing in pixels with a multiplier of 1.0, so only the added space
                // changes.
                textView.setLineSpacing(ta.getDimensionPixelSize(attr, 0), 1.0f);

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_drawablePadding) {
                textView.setCompoundDrawablePadding(ta.getDimensionPixelSize(attr, 0));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_textColorHint) {
                textView.setHintTextColor(getColorRes(context, ta.getResourceId(attr, R.color.hxui_common_color_dialog_text)));

            } else if (attr == R.styleable.HXUITextCommonStyleDef_android_textStyle) {
                // A null typeface with this style makes TextView use the default family in the
                // given style.
                textView.setTypeface(null, ta.getInt(attr, -1));
            }
        }

        textView.setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom);

        // The TypedArray is recycled last, after all reads are done.
        ta.recycle();
    }


    public static Drawable getDrawableFromArray(@NonNull Context context, TypedArray ta, int index) {
        TypedValue typedValue = ta.peekValue(index);
        // A TYPE_ATTRIBUTE value is an unresolved theme reference with no drawable id to load, so
        // it yields null, like a missing entry.
        if (typedValue == null || typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            return null;
        }
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ThemeAttrUtils.getDrawableById(context, resourceId);
        }
        return null;
    }

    public static Bitmap transformBitmap(@NonNull Context context, Bitmap bitmap) {
        return provider != null ? provider.getTransformedBitmap(bitmap) : bitmap;
    }

    public static int resolveAttrWithFallback(@NonNull Context context,
            @AttrRes int attr, @StyleRes int fallbackStyle) {
        // A result of 0 means the theme gave no resource id; the same attribute is then resolved
        // against a wrapper themed with fallbackStyle.
        int tryResId = getAttrResourceId(context, attr);
        return tryResId != 0 ? tryResId :
                getAttrResourceId(new ContextThemeWrapper(
                        context, fallbackStyle), attr);
    }

}
