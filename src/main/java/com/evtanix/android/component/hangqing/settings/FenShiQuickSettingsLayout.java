/*
 * Adds only the layout choice: getLayoutId hands QuickSettingsLayout the hq_fenshi_quick_settings
 * layout, and every other behaviour comes from the superclass.
 */
package com.evtanix.android.component.hangqing.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

/**
 * 分时界面打开的快捷设置面板：关闭和进入全部设置由 QuickSettingsLayout 处理
 */
public class FenShiQuickSettingsLayout extends QuickSettingsLayout {

    public FenShiQuickSettingsLayout(Context context) {
        super(context);
    }

    public FenShiQuickSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenShiQuickSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hq_fenshi_quick_settings;
    }
}
