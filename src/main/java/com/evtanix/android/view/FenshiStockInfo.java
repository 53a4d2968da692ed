/*
 * Shows a stock code followed by a row of small coloured tag labels. setStockCode only sets the
 * text. setStockTags rebuilds the tag row from scratch on each call, sizing tag text from the
 * code's current text size and colouring each tag's rounded background from the tag's colour
 * resource via ThemeManager.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.StockTag;

/**
 * 分时标题栏中的股票信息：股票代码，后面跟着股票标签（融、新、HK 等）
 */
public class FenshiStockInfo extends LinearLayout {

    /**
     * Tag text size as a fraction of the code text size: a 40px code gives 28px tags.
     */
    public static final float TAG_TEXT_SCALE = 0.7f;

    public TextView mStockCodeTv;
    public LinearLayout mTagLayout;

    public FenshiStockInfo(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mStockCodeTv = new TextView(context);
        mStockCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.stock_fenshi_textsize));
        mStockCodeTv.setGravity(Gravity.CENTER);
        mStockCodeTv.setSingleLine(true);
        addView(mStockCodeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTagLayout = new LinearLayout(context);
        mTagLayout.setOrientation(HORIZONTAL);
        mTagLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTagLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStockCode(String stockCode) {
        mStockCodeTv.setText(stockCode);
    }

    /**
     * 标签的 value 为背景色的颜色资源id；null 或空列表时清除所有标签
     */
    public void setStockTags(List<StockTag> tags) {
        // Cleared first, so repeated calls replace the tags rather than append; null leaves the
        // row empty.
        mTagLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp_2);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_2);
        float corner = getResources().getDimension(R.dimen.dp_2);
        // Read at call time, so a later change to the code text size does not resize tags already
        // built.
        float textSize = mStockCodeTv.getTextSize() * TAG_TEXT_SCALE;
        for (StockTag tag : tags) {
            // Tags without a name are skipped rather than shown empty.
            if (tag == null || tag.name == null) {
                continue;
            }
            TextView tagTv = new TextView(getContext());
            tagTv.setText(tag.name);
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tagTv.setTextColor(Color.WHITE);
            tagTv.setSingleLine(true);
            tagTv.setPadding(padding, 0, padding, 0);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(corner);
            // tag.value is a colour resource id, resolved through ThemeManager.
            background.setColor(ThemeManager.getColor(getContext(), tag.value));
            tagTv.setBackgroundDrawable(background);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Left margin only, which also spaces the first tag from the code text.
            params.leftMargin = margin;
            mTagLayout.addView(tagTv, params);
        }
    }
}
