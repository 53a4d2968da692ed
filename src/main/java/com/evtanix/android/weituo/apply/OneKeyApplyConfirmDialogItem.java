/*
 * A list row of four TextViews that shows up to four lines of a confirm text. On each line,
 * everything after the first two characters is recoloured. onFinishInflate collects the views in
 * order item1 to item4, and setItemValue indexes into that list, so it needs inflation to have run
 * first.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 一键申新股申购买确认框item
 *
 */
public class OneKeyApplyConfirmDialogItem extends RelativeLayout {
    public ArrayList<TextView> textItemViewList = new ArrayList<TextView>();

    public OneKeyApplyConfirmDialogItem(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogItem(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * Colours the range [start, end) with the themed colour. SPAN_EXCLUSIVE_INCLUSIVE means text
     * inserted at the end would also take the colour.
     */
    private SpannableStringBuilder getSpannbleString(String sourceString, int start, int end, int resourceId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), resourceId));
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textItemViewList.add((TextView) findViewById(R.id.item1));
        textItemViewList.add((TextView) findViewById(R.id.item2));
        textItemViewList.add((TextView) findViewById(R.id.item3));
        textItemViewList.add((TextView) findViewById(R.id.item4));
    }

    /**
     * Each line of the value fills one TextView, at most four. Views beyond the line count are
     * cleared and hidden, and so are all four for null or empty input.
     */
    public void setItemValue(String valueString) {
        // Every view is reset first because the adapter recycles rows, so leftovers from a longer
        // previous value must not remain visible.
        for (TextView itemView : textItemViewList) {
            itemView.setText("");
            itemView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(valueString)) {
            // String.split drops trailing empty strings, so a value ending in a newline produces
            // no extra visible row.
            String[] valueStringSplit = valueString.split("\\n");
            for (int i = 0; i < valueStringSplit.length && i < 4; i++) {
                TextView textView = textItemViewList.get(i);
                textView.setVisibility(View.VISIBLE);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
                if (i < 2) {
                    textView.setText(getSpannbleString(valueStringSplit[i], 2, valueStringSplit[i].length(), R.color.apply_text_dark_color));
                } else {
                    textView.setText(getSpannbleString(valueStringSplit[i], 2, valueStringSplit[i].length(), R.color.new_yellow));
                }
            }
        }
    }
}
