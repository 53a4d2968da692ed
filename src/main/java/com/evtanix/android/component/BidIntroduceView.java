/*
 * Builds a vertical, non-interactive introduction panel entirely in code. Each constructor runs
 * initView, which appends one outline TextView and then one KBSIntroduceChildView per titled
 * section, so the children always appear in that fixed order. All text comes from string resources
 * and the text colour from ThemeManager, so the caller supplies no data.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞价介绍
 * 概述
 * 说明、交易原则、申报规定、撤单规定等各项内容
 */

public class BidIntroduceView extends LinearLayout {
    public BidIntroduceView(Context context) {
        super(context);
        initView();
    }

    public BidIntroduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BidIntroduceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Orientation is set before any child is added so the children stack top to bottom. The dp_44
     * bottom padding leaves space under the last section.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        addIntroduceOutLineView();
        addIntroduceDetailView();
        setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_44));

    }

    private void addIntroduceOutLineView() {
        TextView introduceOutlineTextView = new TextView(getContext());
        introduceOutlineTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        introduceOutlineTextView.setText(getResources().getString(R.string.bid_introduce_outline));
        introduceOutlineTextView.setPadding((int) getResources().getDimension(R.dimen.dp_16), 0, (int) getResources().getDimension(R.dimen.dp_16), 0);
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX; passing it as
        // sp would scale it a second time.
        introduceOutlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_16));
        // Adds dp_2 pixels of extra space between lines and keeps the line-height multiplier at 1.
        introduceOutlineTextView.setLineSpacing(getResources().getDimension(R.dimen.dp_2), 1.0f);
        addView(introduceOutlineTextView);
    }

    private void addIntroduceDetailView() {
        // Each entry is a two-element array: index 0 is the section title and index 1 its body
        // text, which the loop hands to setData in that order.
        List<String[]> mDatas = new ArrayList<>();
        mDatas.clear();
        mDatas.add(new String[]{getResources().getString(R.string.bid_introduce_illustration_name),
                getResources().getString(R.string.bid_introduce_illustration_content)});
        mDatas.add(new String[]{getResources().getString(R.string.bid_introduce_trading_principle_name),
                getResources().getString(R.string.bid_introduce_trading_principle_content)});
        mDatas.add(new String[]{getResources().getString(R.string.bid_introduce_declare_stipulate_name),
                getResources().getString(R.string.bid_introduce_declare_stipulate_content)});
        mDatas.add(new String[]{getResources().getString(R.string.bid_introduce_cancel_stipulate_name),
                getResources().getString(R.string.bid_introduce_cancel_stipulate_content)});
        mDatas.add(new String[]{getResources().getString(R.string.bid_introduce_patternl_name),
                getResources().getString(R.string.bid_introduce_patternl_content)});

        // Sections are appended in list order, so the five show below the outline text in the
        // order they were added above.
        for (String[] infoArray : mDatas) {
            KBSIntroduceChildView kbsChild = new KBSIntroduceChildView(getContext());
            kbsChild.setData(infoArray[0], infoArray[1]);
            addView(kbsChild);
        }
    }
}
