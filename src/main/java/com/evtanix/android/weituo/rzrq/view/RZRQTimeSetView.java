/*
 * A row that shows a label and a date text above two divider lines, colored from the theme once
 * inflation has bound its child views. handleParam turns a runtime parameter into the displayed
 * text and returns the value it recognized.
 */
package com.evtanix.android.weituo.rzrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DateModel;
import unnamed.RuntimeParam;

public class RZRQTimeSetView extends LinearLayout {

    public TextView mDateTx;
    public TextView mLab;
    public View mline1;
    public View mline2;

    public RZRQTimeSetView(Context context) {
        super(context);
    }

    public RZRQTimeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child views must be looked up before initTheme runs, because initTheme colors each
        // of them.
        mline1 = findViewById(com.evtanix.R.id.line1);
        mline2 = findViewById(R.id.line2);
        mLab = (TextView) findViewById(R.id.lab);
        mDateTx = (TextView) findViewById(R.id.dateTx);
        initTheme();
    }

    /**
     * A null time leaves the current text in place.
     */
    public void setDateText(String time) {
        if (time != null) {
            mDateTx.setText(time);
        }
    }

    /**
     * Reapplies the label, date, divider and background colors from ThemeManager. It can only run
     * after onFinishInflate has bound the views.
     */
    public void initTheme() {
        mLab.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mDateTx.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mline1.setBackgroundColor(lineColor);
        mline2.setBackgroundColor(lineColor);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
    }

    /**
     * Returns 1 for a null argument or a value of an unrecognized type. An Integer or DateModel
     * value is returned as it is. Integer 1 selects the one-week label and 2 the one-month label;
     * any other integer leaves the text unchanged.
     */
    public Object handleParam(RuntimeParam arg) {
        Object result = 1;
        if (arg == null) {
            return result;
        }
        Object value = arg.getValue();
        if (value instanceof Integer) {
            result = value;
            if (((Integer) value) == 1) {
                this.setDateText(getContext().getString(R.string.rzrq_time_oneweek));
            } else if (((Integer) value) == 2) {
                this.setDateText(getContext().getString(R.string.rzrq_time_onemonth));
            }
        } else if (value instanceof DateModel) {
            result = value;
            String startDisplay = ((DateModel) value).getStartDisplay();
            String endDisplay = ((DateModel) value).getEndDisplay();
            // The text is shown as start~end, so a start of "A" and an end of "B" give "A~B". If
            // either end is null, the text stays as it was.
            if (startDisplay != null && endDisplay != null) {
                this.setDateText(startDisplay + "~" + endDisplay);
            }
        }
        return result;
    }
}
