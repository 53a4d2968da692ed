/*
 * Three-button switch whose left, middle and right buttons are found in the inflated layout by id.
 * onFinishInflate calls init, which finds them, registers clicks and styles the current position.
 * Each click sets position to 0, 1 or 2. changeButtonAttr then gives the chosen button the
 * selected color and background, gives the other two the unselected ones, and notifies the
 * listener. setSegmentedControlOnclick needs init to have run, since it writes titles into the
 * buttons.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SegmentedControl extends LinearLayout implements View.OnClickListener
{
    /**
     * Only 0, 1 and 2 restyle the buttons; any other value leaves them as they are but is still
     * passed to the listener.
     */
    public int position = 0;

    public Button leftBtn;
    
    public Button middBtn;

    public Button rigthBtn;

    public SegmentedControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init()
    {
        // Each id must exist among the inflated children; a missing one leaves a null button, and
        // setOnClickListener throws.
        leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        middBtn = (Button) findViewById(R.id.midd_btn);
        middBtn.setOnClickListener(this);
        rigthBtn = (Button) findViewById(R.id.right_btn);
        rigthBtn.setOnClickListener(this);
        // When reached from onFinishInflate no listener can have been set yet, so the initial
        // styling reports nothing.
        changeButtonAttr(position);
    }

    @Override
    public void onClick(View v)
    {
        if (v == leftBtn)
        {
            position = 0;
        }
        else if (v == middBtn)
        {
            position = 1;
        }
        else if (v == rigthBtn)
        {
            position = 2;
        }
        // Runs for every click, including a click on the already selected button, so the listener
        // hears repeated positions.
        changeButtonAttr(position);
    }

    private void changeButtonAttr(int position)
    {
        if (position == 0)
        {
            leftBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            leftBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_select_left_bg));
            rigthBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            rigthBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_right_bg));
            middBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            middBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.batch_order_swicth_middle_button_border_unselect));
        }
        else if (position == 1)
        {
            leftBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            leftBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_left_bg));
            rigthBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            rigthBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_right_bg));
            middBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            // The selected middle button uses the new_blue color resource directly as its
            // background, not a ThemeManager drawable.
            middBtn.setBackgroundResource(R.color.new_blue);
        }
        else if (position == 2)
        {
            leftBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            leftBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_unselect_left_bg));
            rigthBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            rigthBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_select_right_bg));
            middBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
            middBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.batch_order_swicth_middle_button_border_unselect));
        }

        if (listener != null)
        {
            listener.segmentedControlOnclick(position);
        }
    }

    public OnSegmentedControlListener listener;
    public String[] titleStr;
    
    /**
     * A view created in code is not inflated, so init is not called here and the buttons stay null
     * until init() is called on a view that has those children.
     */
    public SegmentedControl(Context context)
    {
        super(context);
    }
    
    public static interface OnSegmentedControlListener
    {
        void segmentedControlOnclick(int position);
        /**
         * Supplies the three titles from left to right; it may be called up to three times per
         * setSegmentedControlOnclick.
         */
        String[] setSegmentedControlTitle();
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        init();
    }
    
    public void setSegmentedControlOnclick(OnSegmentedControlListener listener)
    {
        this.listener = listener;
        // Titles are applied only for a non-null array of exactly three. Otherwise the texts stay
        // as inflated, though the listener is still stored.
        if (this.listener != null && this.listener.setSegmentedControlTitle() != null
                && this.listener.setSegmentedControlTitle().length == 3)
        {
            titleStr = this.listener.setSegmentedControlTitle();
            leftBtn.setText(titleStr[0]);
            middBtn.setText(titleStr[1]);
            rigthBtn.setText(titleStr[2]);
        }
    }

}
