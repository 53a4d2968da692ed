/*
 * Adjusts the inflated title text and the up and down arrow images in code, after inflation. It
 * sets padding, text size and margins from dp values converted to pixels.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.DimenUtils;

public class TitleBarPushView extends RelativeLayout {

    public TitleBarPushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBarPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarPushView(Context context) {
        super(context);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        TextView textView = (TextView)findViewById(R.id.browserlist_title);
        // Sets 10dp of horizontal padding on each side. Text-size unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        textView.setPadding(DimenUtils.DimensionHelper.dipToPx(10), 0, DimenUtils.DimensionHelper.dipToPx(10), 0);
        textView.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.titlebar_title_size));

        ImageView imageView = (ImageView)findViewById(R.id.down);
        // One 12dp value is reused on all four sides of both arrows.
        int paddingVal = DimenUtils.DimensionHelper.dipToPx(12);
        imageView.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);

        // Inside this RelativeLayout subclass, LayoutParams means RelativeLayout.LayoutParams, so
        // the cast assumes each arrow's parent is a RelativeLayout. The fields are changed in
        // place, and the change takes effect at the next layout pass.
        LayoutParams layoutParams = (LayoutParams)imageView.getLayoutParams();
        layoutParams.leftMargin = DimenUtils.DimensionHelper.dipToPx(3);
        layoutParams.rightMargin = DimenUtils.DimensionHelper.dipToPx(8);


        // The up arrow is looked up through com.evtanix.R while the down arrow uses
        // com.evtanix.plat.android.R.
        imageView = (ImageView)findViewById(com.evtanix.R.id.up);
        // Gives the up arrow the same 12dp padding and 3dp/8dp margins as the down arrow, so both
        // arrows occupy identical space.
        imageView.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);
        layoutParams = (LayoutParams)imageView.getLayoutParams();
        layoutParams.leftMargin = DimenUtils.DimensionHelper.dipToPx(3);
        layoutParams.rightMargin = DimenUtils.DimensionHelper.dipToPx(8);
    }
}
