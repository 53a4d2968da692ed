/*
 * Renders each row of a confirmation list. The row string is split on line breaks into up to five
 * lines, and each line goes to its own text view in the title color. The text after the first two
 * characters of each line is then recolored with foreground spans. convert takes its data from
 * getItem in the parent adapter, reuses views through ViewHolder, and passes the span builders
 * straight to the holder.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyConfirmDialogView;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ViewHolder;

/**
 * @Description : 可转债申购确认弹框
 */
public class KzzConfirmDialogAdapter extends OneKeyApplyConfirmDialogView.AbstractConfirmAdapter {

    public KzzConfirmDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View convert(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated or reused through ViewHolder, using the application context
        // rather than the adapter's context.
        ViewHolder holder = ViewHolder
                .obtain(HexinApplication.getHxApplication(), convertView, parent, R.layout.apply_one_key_confirm_item_view2);
        String valueString = getItem(position);
        if (!TextUtils.isEmpty(valueString)) {
            // Each line of the item fills one text view. With fewer than five lines item5 is
            // hidden; with fewer than four, the indexing below throws.
            String[] values = valueString.split("\\n");
            holder.setTextColor2(R.id.item1,
                    ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.apply_title_text_color));
            holder.setTextColor2(R.id.item2,
                    ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.apply_title_text_color));
            holder.setTextColor2(R.id.item3,
                    ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.apply_title_text_color));
            holder.setTextColor2(R.id.item4,
                    ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.apply_title_text_color));
            if (values == null || values.length < 5) {
                holder.setVisibility2(R.id.item5, View.GONE);
            } else {
                holder.setVisibility2(R.id.item5, View.VISIBLE);
                holder.setTextColor2(R.id.item5,
                        ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.apply_title_text_color));
            }
            // An out-of-range index, such as a missing line or a line shorter than two characters,
            // ends in the catch. Rows set before the failure keep their new text.
            try {
                holder.setText2(R.id.item1,
                        getSpannbleString(values[0], 2, values[0].length(), R.color.apply_text_dark_color));
                holder.setText2(R.id.item2,
                        getSpannbleString(values[1], 2, values[1].length(), R.color.apply_text_dark_color));
                holder.setText2(R.id.item3, getSpannbleString(values[2], 2, values[2].length(), R.color.new_yellow));
                // item4 gets two colors. For a line "ab1234" (length 6), indices 2 to 5 ("123")
                // are yellow and index 5 ("4") is dark.
                SpannableStringBuilder builder = getSpannbleString(values[3], 2, values[3].length() - 1, R.color.new_yellow);
                builder = getSpannbleString(builder, values[3].length() - 1, values[3].length(),
                        R.color.apply_text_dark_color);
                holder.setText2(R.id.item4, builder);
                holder.setText2(R.id.item5, getSpannbleString(values[4], 2, values[4].length(), R.color.new_yellow));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return holder.getRootView();
    }

    /**
     * Wraps content in a new builder, colors the range [start, end) and hands the builder to the
     * overload, which applies the same color span to it.
     */
    private SpannableStringBuilder getSpannbleString(String content, int start, int end, int colorId) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(HexinApplication.getHxApplication(), colorId)), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return getSpannbleString(spannableString, start, end, colorId);
    }

    /**
     * Adds a color span to an existing builder in place and returns it, so several ranges can be
     * colored on one string, as item4 does. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end
     * take the color.
     */
    private SpannableStringBuilder getSpannbleString(SpannableStringBuilder spannableString, int start, int end, int colorId) {
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(HexinApplication.getHxApplication(), colorId)), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
