/*
 * A title form of the two-sided scrolling row binds the same center label and side items, here
 * cast to title items, plus four arrow images, two per side item. setTitleValue fills both sides
 * with the same titles and cell width and gives each side its own location code. setArrowVisible
 * shows or hides the arrows in pairs, and initTheme also re-themes both title items.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.RollerShaftStyle;

public class RollerShaftItemTitleLineView extends RollerShaftItemLineView {

    public ImageView mLeftLeftImg;

    public ImageView mLeftRightImg;

    public ImageView mRightLeftImg;

    public ImageView mRightRightImg;

    public RollerShaftItemTitleLineView(Context context) {
        super(context);
    }


    public RollerShaftItemTitleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    /**
     * 当xml加载完时，设置主力内容
     */
    @Override
    public void onFinishInflate() {
        // Casting both side items to RollerShaftTitleItem means the layout must hold that type at
        // those ids; initTheme relies on the same casts.
        mCenterTextView = (TextView)findViewById(R.id.roller_shaft_line_center_textview);
        mCenterTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
        mCenterTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_list_fixcell_bg_color));
        mRollerShaftLeftItem = (RollerShaftTitleItem)findViewById(R.id.roller_shaft_line_item_left);
        mRollerShaftRightItem = (RollerShaftTitleItem)findViewById(R.id.roller_shaft_line_item_right);
        mLeftLeftImg = (ImageView) findViewById(R.id.leftitem_leftarrow);
        mLeftRightImg = (ImageView) findViewById(R.id.leftitem_rightarrow);
        mRightLeftImg = (ImageView) findViewById(R.id.rightitem_leftarrow);
        mRightRightImg = (ImageView) findViewById(R.id.rightitem_rightarrow);

    }
    
    /**
     * The first flag drives the inner pair, the left item's right arrow and the right item's left
     * arrow; the second flag drives the outer pair. Example: passing true and false shows only the
     * two inner arrows.
     */
    public void setArrowVisible(boolean leftarrowLeft, boolean rightarrowRight) {
        if (leftarrowLeft) {
            mLeftRightImg.setVisibility(VISIBLE);
            mRightLeftImg.setVisibility(VISIBLE);
        } else {
            mLeftRightImg.setVisibility(GONE);
            mRightLeftImg.setVisibility(GONE);
        }

        if (rightarrowRight) {
            mLeftLeftImg.setVisibility(VISIBLE);
            mRightRightImg.setVisibility(VISIBLE);
        } else {
            mLeftLeftImg.setVisibility(GONE);
            mRightRightImg.setVisibility(GONE);
        }
    }

    public void setTitleValue(String[] cellTitle, String removeTitle, int cellWidth, int titleWidth,
            RollerShaftStyle values) {
        // The cast to RelativeLayout.LayoutParams holds only while the label's parent is a
        // RelativeLayout; titleWidth fixes the center column's width.
        LayoutParams params = (LayoutParams) mCenterTextView.getLayoutParams();
        params.width = titleWidth;
        mCenterTextView.setLayoutParams(params);
        mCenterTextView.setText(removeTitle);
        mCenterTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
        mRollerShaftLeftItem.setCellWidth(cellWidth);
        // The left item gets location 1 and the right item gets 2, so the two sides differ only in
        // this code.
        mRollerShaftLeftItem.setLocation(1);
        mRollerShaftLeftItem.setValues(cellTitle, values);
        mRollerShaftRightItem.setCellWidth(cellWidth);
        mRollerShaftRightItem.setLocation(2);
        mRollerShaftRightItem.setValues(cellTitle, values);
    }
    
    /**
     * Unlike the base version, this does not set the center label's text color; onFinishInflate
     * and setTitleValue set it instead.
     */
    public void initTheme(){        
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        mCenterTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_list_fixcell_bg_color));
        mRollerShaftLeftItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        mRollerShaftRightItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        ((RollerShaftTitleItem)mRollerShaftLeftItem).initTheme();
        ((RollerShaftTitleItem)mRollerShaftRightItem).initTheme();
    }
}
