/*
 * Shows a formatted start date and end date in two themed text views. The texts come either as
 * strings or as numbers that are first turned into whole-number strings. The formatted pair is
 * also kept in the start and end fields.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.GainFormatUtil;
import unnamed.Logger2;

public class DatePeriod extends RelativeLayout {
    public TextView tvStart;
    public TextView tvEnd;
    public String start;
    public String end;

    public DatePeriod(Context context) {
        super(context);
    }

    public DatePeriod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePeriod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvStart = (TextView) findViewById(R.id.period_start);
        tvEnd = (TextView) findViewById(R.id.period_end);
        int color = ThemeManager.getColor(getContext(), R.color.gray_999999);
        tvStart.setTextColor(color);
        tvEnd.setTextColor(color);
    }

    /**
     * Ignores the call if either value is empty, so the views and fields keep their previous
     * dates. Otherwise both values are formatted before display.
     */
    public void setTexts(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return;
        this.start = GainFormatUtil.formatDate(start);
        this.end = GainFormatUtil.formatDate(end);
        tvStart.setText(this.start);
        tvEnd.setText(this.end);
    }

    public void setDateColor(int color) {
        tvStart.setTextColor(color);
        tvEnd.setTextColor(color);
    }

    /**
     * Casting to long drops any fraction, so 1234.9 becomes "1234" before it reaches the string
     * overload.
     */
    public void setTexts(double start, double end) {
        try {
            String s = String.valueOf((long) start);
            String eString = String.valueOf((long) end);
            setTexts(s, eString);
        } catch (NumberFormatException e) {
            Logger2.logException(e);
        }
    }
}
