package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinButton;

/**
 * 客户端的按钮，背景和文字颜色随皮肤切换
 */
public class HeXinButton extends SkinButton {

    public HeXinButton(Context context) {
        super(context);
    }

    public HeXinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeXinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
