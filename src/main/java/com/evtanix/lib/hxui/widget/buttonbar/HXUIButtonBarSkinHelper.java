/*
 * Keeps two background resource ids read from the bar's XML attributes and applies them to the
 * host bar on demand. fitSkinPattern must run before applySkin, because until then both ids are
 * INVALID_ID and applySkin changes nothing. The host bar calls fitSkinPattern in its own init and
 * calls applySkin from its applySkin.
 */
package com.evtanix.lib.hxui.widget.buttonbar;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinCustomViewAdapter;

import unnamed.ThemeAttrUtils;

/**
 * Describe:HXUIButtonBar skin helper;
 */
public class HXUIButtonBarSkinHelper implements HXUISkinCustomViewAdapter {
    public static final int INVALID_ID = 0;
    public int backgroundResource = INVALID_ID;
    public int backgroundColor = INVALID_ID;

    public HXUIButtonBar hostView;

    public HXUIButtonBarSkinHelper(HXUIButtonBar hostView) {
        this.hostView = hostView;
    }

    @Override
    public void applySkin() {
        // The drawable id is passed through ThemeAttrUtils with the host context before it is set
        // as the background.
        if (backgroundResource != INVALID_ID) {
            LinearLayout hostView = this.hostView;
            hostView.setBackgroundResource(ThemeAttrUtils.getDrawableResId(
                    hostView.getContext(),
                    backgroundResource));
        }

        // This runs after the drawable step, and setBackgroundColor replaces the background. When
        // both ids are set, which is the case whenever the defaults apply, the color is what stays
        // visible.
        if (backgroundColor != INVALID_ID) {
            LinearLayout hostView = this.hostView;
            hostView.setBackgroundColor(ThemeAttrUtils.getColor(
                    hostView.getContext(),
                    backgroundColor));
        }
    }

    @Override
    public void fitSkinPattern(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = hostView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUIButtonBar);
        try {
            // Both reads have non-zero library defaults, so after this call each field is
            // INVALID_ID only if the attribute resolves to 0. The finally block recycles the array
            // even if a read throws.
            backgroundResource = a
                    .getResourceId(R.styleable.HXUIButtonBar_hxui_backgroundBarResource,R.drawable.hxui_buttonbar_nomal_bg);
            backgroundColor = a
                    .getResourceId(R.styleable.HXUIButtonBar_hxui_backgroundBarColor, R.color.hxui_common_color_bg);
        } finally {
            a.recycle();
        }
    }

}
