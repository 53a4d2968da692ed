/*
 * Shows a labelled date-range field inflated from XML, displaying a start and end time joined by a
 * tilde. Its child views are looked up only in onFinishInflate, so setDateText must not run before
 * inflation completes. Theme colours for the label, the date text, both divider lines and the
 * background are applied once at that point.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class TimeSetView extends LinearLayout implements View.OnClickListener {
    public TextView mDateTx;
    /**
     * Start and end of the last range accepted by setDateText.
     */
    public String mStartTime;
    public String mEndTime;
    public View mline1, mline2;
    public TextView mLab;

    public TimeSetView(Context context) {
        super(context);
    }

    public TimeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Requires the inflated layout to contain line1, line2, lab and dateTx; the code-only
     * constructor creates none of them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mline1 = findViewById(com.evtanix.R.id.line1);
        mline2 = findViewById(R.id.line2);
        mLab = (TextView) findViewById(R.id.lab);
        mDateTx = (TextView) findViewById(R.id.dateTx);
        mDateTx.setOnClickListener(this);
        initTheme();
    }
    
    /**
     * The call is ignored when either bound is null, so the stored range and the shown text always
     * stay a matching pair.
     */
    public void setDateText(String startTime, String endTime) {
        if (startTime == null || endTime == null) {
            return;
        }
        mStartTime = startTime;
        mEndTime = endTime;
        mDateTx.setText(startTime + "~" + endTime);
    }
    
    private void initTheme() {
       mLab.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
       mDateTx.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
       int color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
       mline1.setBackgroundColor(color);
       mline2.setBackgroundColor(color);
       setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg)); 
    }
    
    /**
     * Reaches the UI manager only when it exists, because getUiManager can return null.
     */
    @Override
    public void onClick(View v) {
        if (MiddlewareProxy.getUiManager() != null) {
            MiddlewareProxy.getUiManager().getCurFocusPage();
        }
    }

}
