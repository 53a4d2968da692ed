/*
 * Static Android view helpers. One pair of calls marks a view with a colored BoundDrawable and
 * clears that mark later. Both calls post their work to the main thread. The drawable becomes the
 * view's background when the view has none, and otherwise goes on the view's overlay above the
 * existing background. Other helpers check the manufacturer, set a background across API levels,
 * and convert between a delimited string and a sorted list.
 */
package com.wbtech.ums.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOverlay;

import com.wbtech.ums.common.view.BoundDrawable;

import java.util.ArrayList;
import java.util.Arrays;

public class Util {

    /**
     * The match ignores case, because getManufacturer lower-cases the build value.
     */
    public static boolean isOnePlus() {
        return getManufacturer().contains("oneplus");
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.toLowerCase();
    }

    public static void setBackground(View view, Drawable drawable) {
        // setBackground needs API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * 使用 overlay小部件来绘制background。由于overview的边界是整个view的，所以需要自定义一个BoundDrawable 来控制边界。
     */
    @TargetApi(18)
    public static void setBackground(final View view, final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Posting to the main looper lets callers on any thread use this, but the drawable is
            // attached after the method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BoundDrawable boundDrawable = new BoundDrawable(view, color);
                    if (view.getBackground() == null) {
                        Util.setBackground(view, boundDrawable);
                    } else {
                        ViewOverlay overlay = view.getOverlay();
                        // The overlay is cleared before adding, so repeated calls replace the
                        // drawable instead of stacking drawables.
                        overlay.clear();
                        overlay.add(boundDrawable);
                    }
                }
            });
            view.postInvalidate();
        }
    }

    /**
     * 取消选中状态
     */
    @TargetApi(18)
    public static void clearBackground(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This undoes setBackground(view, color). A BoundDrawable background is
                    // removed; otherwise clearing the overlay also drops anything else added to
                    // it.
                    if (view.getBackground() instanceof BoundDrawable) {
                        Util.setBackground(view, null);
                    } else {
                        view.getOverlay().clear();
                    }
                }
            });
        }
    }

    public static  ArrayList<String> toArrayList(String filter, String split) {
        ArrayList<String> lists = new ArrayList<>(0);
        if (TextUtils.isEmpty(filter)) {
            return lists;
        }

        // split takes a regular expression, so separators such as "|" or "." need escaping. After
        // sorting, "b,a" split on "," gives [a, b].
        String[] filters = filter.split(split);
        Arrays.sort(filters);
        lists.addAll(Arrays.asList(filters));

        return lists;
    }

    public static  String toString(ArrayList<String> filter, String split) {
        if (filter == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // The separator goes only between items, so [a, b] with "," gives "a,b" and an empty list
        // gives "".
        for (int i = 0; i < filter.size(); i++) {
            buffer.append(filter.get(i));
            if (i != filter.size() - 1) {
                buffer.append(split);
            }
        }

        return buffer.toString();
    }
}
