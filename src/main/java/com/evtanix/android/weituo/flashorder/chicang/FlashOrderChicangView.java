/*
 * Lays out a holdings table as a header row inflated in code, placed above a ListView and an
 * empty-state TextView taken from the XML. onFinishInflate reads the row and header heights,
 * builds and inserts the header, wires the empty view and applies theme colors. The list, header
 * and empty view are therefore set only after it runs. setSupportType relabels header columns by
 * the nature type of the flash-order login account. getMiniHeight reports the header plus one row.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.plat.android.R;

import unnamed.ChicangListView;
import unnamed.WeituoAccount2;

public class FlashOrderChicangView extends LinearLayout implements ChicangListView {
    
    public ListView mChicangList;
    public TextView mEmptyView;
    public View mTableHead;
    public int mListItemHeight = 0;
    public int mChicangHeaderHeight = 0;

    public FlashOrderChicangView(Context context) {
        super(context);
    }
    
    public FlashOrderChicangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Needs mTableHead and mChicangList set, so it runs at the end of onFinishInflate; list
     * dividers are one pixel in the theme's divider color.
     */
    private void initTheme() {
        mTableHead.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        setTitleColor();
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mChicangList.setDivider(new ColorDrawable(divideColor));
        mChicangList.setDividerHeight(1);

    }
    
    /**
     * Assumes the header root is a RelativeLayout. TextView children get the dark text color, the
     * four named separator views get the divider color as background, and any other child is left
     * as is.
     */
    private void setTitleColor(){

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        if (mTableHead != null) {

            int count = ((RelativeLayout) mTableHead).getChildCount();
            for (int i = 0; i < count; i++) {
                View v = ((RelativeLayout) mTableHead).getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(textColor);
                } else {
                    int childID = v.getId();
                    if (childID == com.evtanix.R.id.line1 || childID ==R.id.middle_line ||
                            childID ==R.id.line2|| childID ==R.id.line_title) {
                        v.setBackgroundColor(divideColor);
                    }
                }
            }
        }
    }
    

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Header height is read before createChicangHead, which uses it as the header's layout
        // height; read later, the header would be built 0 pixels tall.
        mListItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.flash_order_chi_cang_item_height);
        mChicangHeaderHeight = getContext().getResources().getDimensionPixelSize(R.dimen.weituo_title_bar_height);
        
        View tableHead = createChicangHead();

        if (tableHead == null) {
            throw new NullPointerException("Chicang list has no head view.");
        }
        mTableHead = tableHead;
        // Index 0 puts the header above the list and empty view from the XML.
        addView(mTableHead, 0);
        mEmptyView = (TextView) findViewById(R.id.emptyview);
        String emptyStr=getContext().getResources().getString(R.string.flash_order_chi_cang_data_loading);
        // Shows a loading message until setEmptyText replaces it.
        mEmptyView.setText(emptyStr);
        mEmptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mChicangList = (ListView) findViewById(R.id.chicanglist);
        // The list hides itself and shows mEmptyView while its adapter has no rows.
        mChicangList.setEmptyView(mEmptyView);
        initTheme();
    }

    @Override
    public View createChicangHead() {
        View tableHead = LayoutInflater.from(getContext()).inflate(
                R.layout.view_weituo_chicang_title_view, null);
        // The header is inflated without a parent, so its size comes only from these params: full
        // width and title-bar height.
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mChicangHeaderHeight);
        tableHead.setLayoutParams(layoutParams);
        return tableHead;
    }

    @Override
    public int getMiniHeight() {
        // For example, a 40px header and a 50px row give 90.
        return mChicangHeaderHeight + mListItemHeight;
    }

    @Override
    public void setEmptyText(String emptyText) {
        // Null becomes an empty string, which clears the loading message.
        String str = (emptyText== null)?"":emptyText;
        mEmptyView.setText(str);
    }

    @Override
    public ListView getChicangList() {
        return mChicangList;
    }
    @Override
    public void setSupportType(int flag) {
        if (mTableHead == null) {
            // Builds a header when this is called before onFinishInflate has set one.
            mTableHead = createChicangHead();
        }
        // Stays 0 when no login account is found, which matches no branch below and leaves the
        // header text as inflated.
        int naturetype = 0;
        WeituoAccount2 weituoAccount = FlashOrderManager.getInstance().getFlashOrderLoginAccount(flag, null);
        if (weituoAccount != null) {
            naturetype = weituoAccount.getAccountNatureType();
        }
        TextView chicangandCanUse = (TextView) mTableHead.findViewById(R.id.chicangandcanuse);
        TextView yingkui = (TextView) mTableHead.findViewById(R.id.yingkui);
        // Types 5 and 1 change only the holding/usable title. Types 4 and 3 also change the profit
        // title. Any other type keeps the layout's labels.
        if (naturetype == 5 || naturetype == 1) {
            chicangandCanUse.setText(getResources().getString(R.string.weituo_hkustrade_chicangoruse));
        } else if (naturetype == 4
                || naturetype == 3) {
            yingkui.setText(getResources().getString(R.string.weituo_ustrade_yingkuibi));
            chicangandCanUse.setText(getResources().getString(R.string.weituo_ustrade_chicangoruse));
        }

    }

}
