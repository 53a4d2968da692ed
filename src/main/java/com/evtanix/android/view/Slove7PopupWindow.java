package com.evtanix.android.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose drop-down works on Android 7: there a full-height popup shown with
 * {@code showAsDropDown} covers the anchor (it is placed at the top of the screen), so on 7.0 and
 * later the height is cut to the space below the anchor before showing.
 */
public class Slove7PopupWindow extends PopupWindow {

    public Slove7PopupWindow() {
        super();
    }

    public Slove7PopupWindow(View contentView) {
        super(contentView);
    }

    public Slove7PopupWindow(int width, int height) {
        super(width, height);
    }

    public Slove7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public Slove7PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitBelow(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        fitBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void fitBelow(View anchor) {
        if (anchor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        Rect visible = new Rect();
        anchor.getGlobalVisibleRect(visible);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int below = screenHeight - visible.bottom;
        if (below > 0 && (getHeight() == -1 || getHeight() > below)) {
            setHeight(below);
        }
    }
}
