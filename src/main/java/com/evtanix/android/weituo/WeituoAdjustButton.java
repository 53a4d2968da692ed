/*
 * Shows an adjust button whose background and text colour depend on a buy flag, an add flag and
 * whether its inner TextView is visible. There are two parallel paths. initTheme and setText use
 * one set of backgrounds, while initTransationTheme and setTransationText use the transaction set.
 * Each text setter recomputes the background because visibility is one of its inputs. The flags
 * take effect only when one of those four methods runs after them, and all four need the TextView
 * found in onFinishInflate.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class WeituoAdjustButton extends RelativeLayout {

    public TextView mText;

    /**
     * Both flags default to true, so an untouched button draws the buy-plus variant.
     */
    public boolean isAdd = true;
    public boolean isBuy = true;

    public WeituoAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // mText stays null until inflation finishes, so every method that reads it throws if
        // called earlier.
        mText = findViewById(com.evtanix.R.id.text);
    }

    /**
     * Visible text selects the deviation drawables, and hidden text selects the plain ones. For
     * example, isBuy true, isAdd false and visible text gives trade_buy_minus_deviation_bg. Every
     * branch assigns, so the -1 is never returned.
     */
    private int getBackgroundResId() {
        int bgRes = -1;
        if (mText.getVisibility() == VISIBLE) {
            if (isBuy) {
                bgRes = isAdd ? R.drawable.trade_buy_plus_deviation_bg : R.drawable.trade_buy_minus_deviation_bg;
            } else {
                bgRes = isAdd ? R.drawable.trade_sale_plus_deviation_bg : R.drawable.trade_sale_minus_deviation_bg;
            }
        } else {
            if (isBuy) {
                bgRes = isAdd ? R.drawable.trade_buy_plus_bg : R.drawable.trade_buy_minus_bg;
            } else {
                bgRes = isAdd ? R.drawable.trade_sale_plus_bg : R.drawable.trade_sale_minus_bg;
            }
        }
        return bgRes;
    }

    private int getTextColorResId() {
        // Only isBuy picks the colour; isAdd has no effect on it.
        return isBuy ? R.color.wt_adjust_btn_text_color_red : R.color.wt_adjust_btn_text_color_blue;
    }
    /**
     * Differs from getBackgroundResId only when the text is hidden, where it returns
     * transaction_*_deviation_bg. For example, isBuy false, isAdd true and hidden text gives
     * transaction_sale_plus_deviation_bg.
     */
    private int getTransationBackgroundResId() {
        int bgRes = -1;
        if (mText.getVisibility() == VISIBLE) {
            if (isBuy) {
                bgRes = isAdd ? R.drawable.trade_buy_plus_deviation_bg : R.drawable.trade_buy_minus_deviation_bg;
            } else {
                bgRes = isAdd ? R.drawable.trade_sale_plus_deviation_bg : R.drawable.trade_sale_minus_deviation_bg;
            }
        } else {
            if (isBuy) {
                bgRes = isAdd ? R.drawable.transaction_buy_plus_deviation_bg : R.drawable.transaction_buy_minus_deviation_bg;
            } else {
                bgRes = isAdd ? R.drawable.transaction_sale_plus_deviation_bg : R.drawable.transaction_sale_minus_deviation_bg;
            }
        }
        return bgRes;
    }

    /**
     * Stores the flag only; nothing is redrawn until a theme or text method runs.
     */
    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), getBackgroundResId()));
        mText.setTextColor(ThemeManager.getColor(getContext(), getTextColorResId()));
    }
    public void initTransationTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), getTransationBackgroundResId()));
        mText.setTextColor(ThemeManager.getColor(getContext(), getTextColorResId()));
    }

    /**
     * Null or empty text hides the view with INVISIBLE, so it keeps its space and its old text.
     * The text colour is not updated here.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            mText.setVisibility(INVISIBLE);
        } else {
            mText.setVisibility(VISIBLE);
            mText.setText(text);
        }
        // Always uses the non-transaction set, so calling this after initTransationTheme switches
        // the background away from the transaction drawables.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), getBackgroundResId()));
    }
    public void setTransationText(String text) {
        if (TextUtils.isEmpty(text)) {
            mText.setVisibility(INVISIBLE);
        } else {
            mText.setVisibility(VISIBLE);
            mText.setText(text);
        }
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), getTransationBackgroundResId()));
    }
}
