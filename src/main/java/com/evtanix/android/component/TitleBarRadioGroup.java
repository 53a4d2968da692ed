/*
 * Themes and sizes a two-button title-bar radio group after inflation. It finds the group with id
 * radiogroup_titlebar and styles its left and right buttons: background, text color list, fixed
 * width, text size and vertical padding. getRadioGroup hands that group to callers, who set its
 * checked button and listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;

public class TitleBarRadioGroup extends RadioGroup {
    /**
     * Stays null until onFinishInflate runs, so getRadioGroup returns null on an instance that was
     * never inflated from XML.
     */
    public RadioGroup mRadioGroup;

    public TitleBarRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarRadioGroup(Context context) {
        super(context);
    }
    
    public RadioGroup getRadioGroup() {
        return mRadioGroup;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mRadioGroup = (RadioGroup)findViewById(R.id.radiogroup_titlebar);
        RadioButton balanceButton = (RadioButton) mRadioGroup.findViewById(R.id.left_radio);
        RadioButton futuresButton = (RadioButton) mRadioGroup.findViewById(R.id.right_radio);
        // The left button gets the left-end tab background and the right button the right-end one.
        // Both share a single color state list, so text color follows each button's checked state.
        balanceButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.tab_bg_titlebar_left));
        balanceButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.titlebar_radiotext_bg));
        futuresButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.tab_bg_titlebar_right));
        futuresButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.titlebar_radiotext_bg));
        // Here LayoutParams resolves to RadioGroup.LayoutParams. The width is set in place before
        // the first layout, and text size uses unit 0 (pixels).
        LayoutParams layoutParams = (LayoutParams) balanceButton.getLayoutParams();
        layoutParams.width = DimenUtils.DimensionHelper.getDimension(getContext(),
                R.dimen.hq_title_bar_radio_button_width);
        balanceButton.setTextSize(0,
                DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.common_pagenavi_normal_textsize));
        // Sets 5dp above and below and no horizontal padding, so the fixed width alone decides how
        // much room the label gets.
        int exactPadding = DimenUtils.DimensionHelper.dipToPx(5);
        balanceButton.setPadding(0, exactPadding, 0, exactPadding);

        layoutParams = (LayoutParams) futuresButton.getLayoutParams();
        layoutParams.width = DimenUtils.DimensionHelper.getDimension(getContext(),
                R.dimen.hq_title_bar_radio_button_width);
        futuresButton.setTextSize(0,
                DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.common_pagenavi_normal_textsize));
        futuresButton.setPadding(0, exactPadding, 0, exactPadding);
    }
}
