/*
 * Navigation bar variant that shows a news point only on the tab at index 2 until it is dismissed
 * once, storing that dismissal through SharedPrefUtils under its own name and key, and that adds a
 * themed tip strip. onFinishInflate reads the stored flag and looks up the tip views, so
 * applySkin, which colours them and shows or hides the tip, needs inflation to have finished
 * first. Visibility changes always apply to both the bar and a HorizontalScrollView parent,
 * whatever invisibleAuto says.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;
import unnamed.StockCodeUtil;
import unnamed.ThemeAttrUtils;

public class HsgtPageQueueNavBar extends PageQueueNavBar {
    public LinearLayout mGgtLayout;
    public TextView mGgtTip;

    public HsgtPageQueueNavBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        this.mGgtLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hsgt_tip_bg_color));
        this.mGgtTip.setTextColor(ThemeManager.getColor(getContext(), R.color.hsgt_tip_font_color));
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden tip takes no layout space.
        this.mGgtLayout.setVisibility(StockCodeUtil.shouldShowGgtTip() ? 0 : 8);
        findViewById(R.id.divider).setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }

    @Override
    public boolean isTabExistsNews(int i) {
        // This replaces the parent's logic entirely: there is no message-center lookup, and tab 0
        // never gets a point here.
        return !this.mIsalreadyShow && i == 2;
    }

    @Override
    public void onBarVisible(boolean z) {
        if (z) {
            setVisibility(0);
            if (getParent() instanceof HorizontalScrollView) {
                ((HorizontalScrollView) getParent()).setVisibility(0);
                return;
            }
            return;
        }
        setVisibility(8);
        if (getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) getParent()).setVisibility(8);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This runs after super.onFinishInflate, so it overwrites the flag the parent has just
        // read under its own key.
        this.mIsalreadyShow = SharedPrefUtils.getBoolean(getContext(), "_sp_hsgt_gmg_sgt_name", "_sp_hsgt_gmg_sgt_key", false);
        this.mGgtTip = (TextView) findViewById(R.id.ggt_tip);
        this.mGgtLayout = (LinearLayout) findViewById(R.id.ggt_tip_layout);
    }

    @Override
    public void onHideRedPoint(int i) {
        if (i == 2) {
            SharedPrefUtils.saveBoolean(getContext(), "_sp_hsgt_gmg_sgt_name", "_sp_hsgt_gmg_sgt_key", true);
            this.mIsalreadyShow = true;
        }
    }

    public HsgtPageQueueNavBar(Context context) {
        super(context);
    }
}
