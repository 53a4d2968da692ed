/*
 * Bottom time axis of the forecast view: a DatePeriod holding the start and end dates, and a
 * period label set between two side lines. onFinishInflate binds these views and applies the
 * theme's gray colors to them. onMeasure hides the side lines when the label would not fit. The
 * public setters pass dates, colors, padding and width to DatePeriod or the label.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class BottomTimeScaleLayout extends LinearLayout {
    public DatePeriod mDatePeriod;
    public RelativeLayout mPeriodText;
    public TextView mPeriodContent;
    public View left;
    public View right;

    public BottomTimeScaleLayout(Context context) {
        super(context);
    }

    public BottomTimeScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomTimeScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mDatePeriod = (DatePeriod) findViewById(R.id.bottom_date_period);
        mPeriodText = (RelativeLayout) findViewById(R.id.bottom_right_period);
        mPeriodContent = (TextView) findViewById(R.id.period_text);
        mPeriodContent.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        left = findViewById(R.id.period_line_left);
        right = findViewById(R.id.period_line_right);
        int lineAndV = ThemeManager.getColor(getContext(), R.color.gray_666666);
        // These are the same views as left and right, looked up again only so they can be colored
        // here.
        View lineLeft = findViewById(R.id.period_line_left);
        View lineRight = findViewById(R.id.period_line_right);
        View lineV1 = findViewById(R.id.period_line_left_vl);
        View lineV2 = findViewById(R.id.period_line_left_vr);
        lineLeft.setBackgroundColor(lineAndV);
        lineRight.setBackgroundColor(lineAndV);
        lineV1.setBackgroundColor(lineAndV);
        lineV2.setBackgroundColor(lineAndV);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The widths read below come from the last layout pass, so on the first measure they are
        // zero and the parent > 0 check skips the collapse.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int dLeft = left.getWidth();
        int contents = mPeriodContent.getWidth();
        int parent = mPeriodText.getWidth();
        int h = getResources().getDimensionPixelOffset(R.dimen.dp_8)*2;
        // Collapse the side lines when the period text does not fit
        if(parent > 0 && dLeft + contents + h > parent) {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) left.getLayoutParams();
            l.width = 0;
            left.setLayoutParams(l);
            RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) right.getLayoutParams();
            r.width = 0;
            right.setLayoutParams(r);
        }
    }

    public void setTimes(String start, String end) {
        mDatePeriod.setTexts(start, end);
    }

    public void setTimes(double start, double end) {
        mDatePeriod.setTexts(start, end);
    }

    public void setPeriodContent(String content) {
        mPeriodContent.setText(content);
    }

    /**
     * Gives DatePeriod its share of swidth as first/(first+second) using integer division, so 900
     * split 2:1 gives 600. first+second must not be zero.
     */
    public void setDivideWidth(int swidth, int first, int second) {
        LayoutParams params = (LayoutParams) mDatePeriod.getLayoutParams();
        params.width = swidth * first / (first + second);
        mDatePeriod.setLayoutParams(params);
    }

    /**
     * Sets horizontal padding only; top and bottom padding become zero.
     */
    public void setDatePadding(int start, int end) {
        mDatePeriod.setPadding(start, 0, end, 0);
    }

    public void setDateColor(int color) {
        mDatePeriod.setDateColor(color);
    }
}
