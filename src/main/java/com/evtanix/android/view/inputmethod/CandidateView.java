/*
 * A horizontally scrolling strip with one TextView per suggestion inside a single horizontal
 * LinearLayout. setSuggestions rebuilds every item on each call and styles it from the theme
 * colours. It gives each item a click that passes the item's index to the SoftKeyboard set through
 * setService. clear passes null, which leaves the strip empty.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * 候选词栏：横向列出候选词，点击后交给SoftKeyboard.pickSuggestionManually
 */
public class CandidateView extends HorizontalScrollView {

    public SoftKeyboard mService;
    public LinearLayout mItems;

    public CandidateView(Context context) {
        super(context);
        // The scroll bar is hidden, but the content still scrolls horizontally.
        setHorizontalScrollBarEnabled(false);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so all items go into this row.
        addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ThemeManager.getColor(context, R.color.key_color_bg));
    }

    public void setService(SoftKeyboard service) {
        mService = service;
    }

    /**
     * @param typedWordValid 为true时第一个候选（即正在输入的文字）加粗显示
     */
    public void setSuggestions(List<String> suggestions, boolean completions,
            boolean typedWordValid) {
        // Old items are removed first, so each call replaces the whole strip.
        mItems.removeAllViews();
        if (suggestions != null) {
            int padding = getResources().getDimensionPixelSize(R.dimen.candidate_vertical_padding);
            int textColor = ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
            for (int i = 0; i < suggestions.size(); i++) {
                // The index captured for each item is the one passed to pickSuggestionManually.
                final int index = i;
                TextView item = new TextView(getContext());
                item.setText(suggestions.get(i));
                item.setTextColor(textColor);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                if (i == 0 && typedWordValid) {
                    item.setTypeface(Typeface.DEFAULT_BOLD);
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before setService do nothing.
                        if (mService != null) {
                            mService.pickSuggestionManually(index);
                        }
                    }
                });
                mItems.addView(item);
            }
        }
        // Returns to the first suggestion after each update.
        scrollTo(0, 0);
    }

    public void clear() {
        setSuggestions(null, false, false);
    }
}
