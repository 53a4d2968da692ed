/*
 * A Button subclass that gets a rounded, bordered background from HXUISkinRoundHelper. Each
 * constructor calls init after super, and init reads the styled attributes once through
 * fitSkinPattern. Every later applySkin runs the parent's skin work first and then rebuilds the
 * helper's background, so the helper's background is set last.
 */
package com.evtanix.lib.hxui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.SkinButton;

/**
 * Description :
 * 一个简单的圆角按钮，且已包含皮肤配置功能。
 */
public class HXUIRoundButton extends SkinButton {

    public HXUISkinRoundHelper skinRoundHelper;

    public HXUIRoundButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HXUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.HXUIButtonStyle);
        init(context, attrs, R.attr.HXUIButtonStyle);
    }

    public HXUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleId) {
        skinRoundHelper = new HXUISkinRoundHelper(this);
        skinRoundHelper.fitSkinPattern(attrs, defStyleId);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The helper is still null while the superclass constructor runs, because init is called
        // only after super returns.
        if (skinRoundHelper != null) {
            skinRoundHelper.applySkin();
        }
    }
}
