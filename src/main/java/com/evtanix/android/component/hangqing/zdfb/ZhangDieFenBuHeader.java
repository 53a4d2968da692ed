/*
 * Shows the headline rise and fall counts with the number in a larger font, and under each the
 * change in count as increase or decrease text. Placeholder text is set during construction and
 * again whenever the component receives null data; showRiseAndFallView replaces it with real
 * values. setTheme recolors the texts and the divider only when the theme id has changed since its
 * last run.
 */
package com.evtanix.android.component.hangqing.zdfb;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DistributionData;
import unnamed.ThemeAttrUtils;

/**
 * 涨跌分布-顶部显示View
 */

public class ZhangDieFenBuHeader extends LinearLayout {
    public TextView mTodayRiseTv;
    public TextView mTodayFallTv;
    public TextView mTodayRiseDiffTv;
    public TextView mTodayFallDiffTv;
    public View mDivider;

    public int mCurrentTheme = -1;

    public ZhangDieFenBuHeader(Context context) {
        this(context, null);
    }

    public ZhangDieFenBuHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhangDieFenBuHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.hq_hushen_zdfb_header, this, true);
        mTodayRiseTv = findViewById(R.id.today_rise_tv);
        mTodayFallTv = findViewById(R.id.today_fall_tv);
        mTodayRiseDiffTv = findViewById(R.id.today_rise_diff_tv);
        mTodayFallDiffTv = findViewById(R.id.today_fall_diff_tv);
        mDivider = findViewById(R.id.divider);

        // Called right after inflation, so the texts hold placeholders before any data arrives.
        showDefaultView();
    }

    /**
     * 加载界面数据
     */
    public void showRiseAndFallView(DistributionData data) {
        // Counts become strings first, so getFormattedCountText can measure how many characters to
        // enlarge.
        String riseCount = String.valueOf(data.getRiseCount());
        String fallCount = String.valueOf(data.getFallCount());
        mTodayRiseTv.setText(getFormattedRiseText(riseCount));
        mTodayFallTv.setText(getFormattedFallText(fallCount));
        mTodayRiseDiffTv.setText(getDiffText(data.getRiseDiff()));
        mTodayFallDiffTv.setText(getDiffText(data.getFallDiff()));
    }

    /**
     * 显示默认界面数据 --
     */
    public void showDefaultView() {
        String mDefaultValue = getContext().getString(R.string.default_str);
        mTodayRiseTv.setText(getFormattedRiseText(mDefaultValue));
        mTodayFallTv.setText(getFormattedFallText(mDefaultValue));
        // Both change lines use the increase template filled with the placeholder value.
        String defText = getContext().getString(R.string.today_increase_count, mDefaultValue);
        mTodayRiseDiffTv.setText(defText);
        mTodayFallDiffTv.setText(defText);
    }

    /**
     * 获取 上涨家数显示文案
     *
     * @param riseCount 上涨家数
     */
    private CharSequence getFormattedRiseText(String riseCount) {
        return getFormattedCountText(getContext().getString(R.string.rise_count), riseCount);
    }

    /**
     * @param fallCount 下跌家数
     */
    private CharSequence getFormattedFallText(String fallCount) {
        return getFormattedCountText(getContext().getString(R.string.fall_count), fallCount);
    }

    /**
     * 设置某段文字的字号大小
     *
     * @param target    全段文字
     * @param variateStr 变化的文字
     * @return CharSequence
     */
    private CharSequence getFormattedCountText(String target, String variateStr) {
        // The span starts at the position of %1$s in the unformatted template. That position stays
        // valid because format replaces only that token and leaves earlier characters in place.
        // For "A %1$s B" with the value "123", the index is 2 and the span covers 2 to 5, exactly
        // "123" in "A 123 B". Only the first occurrence is enlarged.
        int index = target.indexOf("%1$s");
        int len = variateStr.length();
        int endIdx = index + len;
        String formatted = String.format(target, variateStr);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatted);
        // The enlarged part uses 21 dp converted to pixels.
        int dimensionPixelSize = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_21);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dimensionPixelSize),
                index, endIdx, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * 增减家数 显示
     *
     * @param diffValue 增减
     * @return 新增家/减少家
     */
    private String getDiffText(int diffValue) {
        // Zero counts as an increase. A negative diff is negated so the decrease template gets a
        // positive number: for example, -5 is shown through today_reduce_count with "5".
        if (diffValue >= 0) {
            return getContext().getString(R.string.today_increase_count, String.valueOf(diffValue));
        } else {
            return getContext().getString(R.string.today_reduce_count, String.valueOf(-diffValue));
        }
    }

    public void setTheme() {
        // mCurrentTheme starts at -1, so the first call normally recolors; later calls under the
        // same theme return early.
        if (mCurrentTheme == ThemeManager.getCurrentTheme()) {
            return;
        }
        mCurrentTheme = ThemeManager.getCurrentTheme();

        final int defaultColor = ThemeAttrUtils.getColor(getContext(),
                com.evtanix.lib.hxui.R.attr.hxui_color_text3);
        mTodayRiseTv.setTextColor(
                ThemeAttrUtils.getColor(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_rise));
        mTodayFallTv.setTextColor(
                ThemeAttrUtils.getColor(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_fall));
        // The change lines share the neutral text color, while the headline counts take the rise
        // and fall colors.
        mTodayRiseDiffTv.setTextColor(defaultColor);
        mTodayFallDiffTv.setTextColor(defaultColor);
        mDivider.setBackgroundColor(
                ThemeAttrUtils.getColor(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }
}
