/*
 * A LinearLayout that takes its rounded background from HXUISkinRoundHelper. init hands the
 * attributes to fitSkinPattern, which sets the background immediately, and applySkin rebuilds it
 * from the stored settings when the skin changes.
 */
package com.evtanix.lib.hxui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.lib.hxui.R;

import unnamed.Skinnable;

/**
 * Description :
 * 已包含皮肤配置的一个线性布局类
 */
public class HXUIRoundLinearLayout extends LinearLayout implements Skinnable {

    public HXUISkinRoundHelper skinRoundHelper;

    public HXUIRoundLinearLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HXUIRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper reads defaults through HXUIButtonStyle here, even though the LinearLayout
        // super call gets no style.
        init(context, attrs, R.attr.HXUIButtonStyle);
    }

    public HXUIRoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleId) {
        skinRoundHelper = new HXUISkinRoundHelper(this);
        skinRoundHelper.fitSkinPattern(attrs, defStyleId);
    }

    @Override
    public void applySkin() {
        // Skips the rebuild while the helper has not been created yet.
        if (skinRoundHelper != null) {
            skinRoundHelper.applySkin();
        }
    }
}
