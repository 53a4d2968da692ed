/*
 * Process-wide cache of four title bar and status bar style objects. Each getter builds its style
 * once, from the resource named by a theme attribute of the given context or else a default style.
 * Later calls return that same object whatever context they pass. The setters replace a cached
 * style and ignore null, so a style set before the first get is used instead of the themed one.
 */
package unnamed;

import android.content.Context;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUIStatusBarStyle;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarButtonStyle;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarIconStyle;
import com.evtanix.lib.hxui.widget.titlebar.style.HXUITitleBarStyle;

public class StyleProvider {

    /**
     * Shared static caches, null until the first get or set of each.
     */
    public static HXUIStatusBarStyle statusBarStyle;

    public static HXUITitleBarStyle titleBarStyle;

    public static HXUITitleBarButtonStyle titleBarButtonStyle;

    public static HXUITitleBarIconStyle titleBarIconStyle;

    public static HXUIStatusBarStyle getStatusBarStyle(Context context) {
        // Only the first caller's context is used to resolve the style; a differently themed
        // context passed later still gets the cached object.
        if (statusBarStyle == null) {
            int resId = ThemeAttrUtils.getAttrResourceIdOr(context, R.attr.HXUIStatusBarStyle, R.style.HXUI_StatusBar);
            statusBarStyle = new HXUIStatusBarStyle(context, resId);
        }
        return statusBarStyle;
    }

    public static HXUITitleBarButtonStyle getTitleBarButtonStyle(Context context) {
        if (titleBarButtonStyle == null) {
            int resId = ThemeAttrUtils.getAttrResourceIdOr(context, R.attr.HXUITitleBarButtonStyle, R.style.HXUI_TitleBarButton);
            titleBarButtonStyle = new HXUITitleBarButtonStyle(context, resId);
        }
        return titleBarButtonStyle;
    }

    public static HXUITitleBarIconStyle getTitleBarIconStyle(Context context) {
        if (titleBarIconStyle == null) {
            int resId = ThemeAttrUtils.getAttrResourceIdOr(context, R.attr.HXUITitleBarIconStyle, R.style.HXUI_TitleBarIcon);
            titleBarIconStyle = new HXUITitleBarIconStyle(context, resId);
        }
        return titleBarIconStyle;
    }

    public static HXUITitleBarStyle getTitleBarStyle(Context context) {
        if (titleBarStyle == null) {
            int resId = ThemeAttrUtils.getAttrResourceIdOr(context, R.attr.HXUITitleBarStyle, R.style.HXUI_TitleBar);
            titleBarStyle = new HXUITitleBarStyle(context, resId);
        }
        return titleBarStyle;
    }

    /**
     * Null is ignored, so a cached style cannot be cleared back to lazy resolution.
     */
    public static void setStatusBarStyle(HXUIStatusBarStyle style) {
        if (style != null) {
            statusBarStyle = style;
        }
    }

    public static void setTitleBarStyle(HXUITitleBarStyle style) {
        if (style != null) {
            titleBarStyle = style;
        }
    }

    public static void setTitleBarButtonStyle(HXUITitleBarButtonStyle style) {
        if (style != null) {
            titleBarButtonStyle = style;
        }
    }

    public static void setTitleBarIconStyle(HXUITitleBarIconStyle style) {
        if (style != null) {
            titleBarIconStyle = style;
        }
    }
}
