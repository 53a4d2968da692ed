/*
 * A FrameLayout whose background is a rounded color drawable built by HXUISkinRoundHelper, read
 * from attributes in init and rebuilt on each applySkin.
 */
package com.evtanix.lib.hxui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.Skinnable;

/**
 * Description :
 * 已包含皮肤配置的一个帧布局类。
 */
public class HXUIRoundFrameLayout extends FrameLayout implements Skinnable {

    public HXUISkinRoundHelper skinRoundHelper;

    public HXUIRoundFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HXUIRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the linear and relative layouts, this two-argument path passes style 0, so only
        // the AttributeSet and the theme supply values.
        init(context, attrs, 0);
    }

    public HXUIRoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        skinRoundHelper = new HXUISkinRoundHelper(this);
        skinRoundHelper.fitSkinPattern(attrs, defStyleAttr);

    }

    @Override
    public void applySkin() {

        // Skips the rebuild when init has not yet stored the helper.
        if (skinRoundHelper != null) {
            skinRoundHelper.applySkin();
        }
    }

}
