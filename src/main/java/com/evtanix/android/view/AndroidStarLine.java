/*
 * TextView that shows five stars in grey and colours the first N of them yellow.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class AndroidStarLine extends TextView{
    public static final int STAR_GREY_COLOR = 0xff808080;
    public static final int STAR_LIGHT_COLOR = 0xffffff00;
    public static final String STAR = "★★★★★";
    public AndroidStarLine(Context context) {
        super(context);
    }

    public AndroidStarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidStarLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Colours characters start through end-1 yellow. An invalid range returns the plain string, so
     * a count of 0, a negative count, or a count above 5 shows all stars grey. Example: a count of
     * 3 lights the first three stars.
     */
    private CharSequence getHighLightValue(String source, int start, int end){
        if(source == null || start < 0 || end <= start || source.length() < end){
            return source;
        }
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        
        ForegroundColorSpan span = new ForegroundColorSpan(STAR_LIGHT_COLOR);
        ssb.setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    
    private void init(Context context){
        setTextColor(STAR_GREY_COLOR);
        setText(STAR);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init(getContext());
    }
    
    public void setStarCount(int count){
        setText(getHighLightValue(STAR, 0, count));
    }
    /**
     * Any text that is not an integer, including null, throws inside the try, falls back to 0, and
     * shows all stars grey.
     */
    public void setStarCount(String count){
        int starCount = 0;
        try {
            starCount = Integer.parseInt(count);
        }
        catch(Exception e) {
        }
        setStarCount(starCount);
    }
}
