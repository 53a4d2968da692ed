/*
 * Tracks the height of rootView's visible window frame and sets rootView's layout height to it
 * when the change is large enough. adjustLayoutHeight does the work, and the listener and runnable
 * classes reach it through the static helpers.
 */
package com.evtanix.zzyq.webview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.zzyq.utils.HxZzyqLogUtil;

public class WebViewSoftInputCompact {

    public int usableHeight;

    public int screenHeight;

    public View rootView;

    public static void requestAdjust(WebViewSoftInputCompact compact) {
        compact.adjustLayoutHeight();
    }

    public static View rootViewOf(WebViewSoftInputCompact compact) {
        return compact.rootView;
    }

    public final int computeUsableHeight() {
        if (rootView == null) {
            return 0;
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT >= 19) {
            HxZzyqLogUtil.info("WebViewSoftInputCompact", "computeUsableHeight: bottom=" + r.bottom + ", top=" + r.top);
        }
        return r.bottom - r.top;
    }

    public final void adjustLayoutHeight() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeight) {
            return;
        }

        if (rootView == null) {
            return;
        }

        int diff = Math.abs(usableHeightNow - usableHeight);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // Example with screenHeight 2000: a change above 500, or between 21 and 199 pixels,
        // resizes the view. So changes of 600 and 100 are applied, while 300 and 10 are ignored
        // and usableHeight keeps its old value.
        if (diff > (screenHeight / 4) || diff > (screenHeight / 100) && diff < (screenHeight / 10)) {
            lp.height = usableHeightNow;
            usableHeight = usableHeightNow;
            rootView.requestLayout();
        }
    }
}
