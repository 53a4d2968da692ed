/*
 * Overlays a table-head row on the top edge of a frame layout whose content must include a
 * MyTechSettingOutScrollView with id mytechScroll. After inflation it checks that this child
 * exists, inflates the head layout, and themes its title and background from theme attributes. It
 * then adds the head at the top with the hxui_dp_35 height, starting invisible. showTopView
 * switches it between visible and invisible.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ThemeAttrUtils;

public class MyTechSettingFrameLayout extends FrameLayout {


    public View mTopView;

    public MyTechSettingFrameLayout(Context context) {
        super(context);
    }


    public MyTechSettingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        MyTechSettingOutScrollView myTechSettingOutScrollView = (MyTechSettingOutScrollView) findViewById(R.id.mytechScroll);
        if (myTechSettingOutScrollView == null) {
            // Throws while inflating when the scroll view child is missing, so a wrong layout
            // fails at once.
            throw new NullPointerException("MyTechSettingFrameLayout Must contain one MyTechSettingOutScrollView");
        }


        int tabHeadHeight = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_35);
        // Inflated without a parent, so the root layout params from XML are not applied; the
        // LayoutParams below set the size and gravity instead.
        mTopView = LayoutInflater.from(getContext()).inflate(R.layout.view_mytech_setting_tablehead_unit, null);

        if (mTopView == null) {
            throw new NullPointerException("mTopView is null");
        }
        TextView title = (TextView) mTopView.findViewById(R.id.tv_techname);
        if (title != null) {
            title.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3));
        }
        mTopView.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));

        mTopView.bringToFront();
        // INVISIBLE rather than GONE keeps the head measured and laid out at its full height while
        // hidden.
        mTopView.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                tabHeadHeight,
                Gravity.TOP);
        // Added after the inflated children, so it is drawn above them at the top edge.
        addView(mTopView, params);
    }


    /**
     * Does nothing before onFinishInflate has run, because mTopView is still null.
     */
    public void showTopView(boolean isShow) {
        int visibility = isShow ? VISIBLE : INVISIBLE;
        if (mTopView != null) {
            mTopView.setVisibility(visibility);
        }
    }


}
