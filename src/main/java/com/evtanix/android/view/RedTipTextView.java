/*
 * Draws a filled red dot in the right padding of a TextView, on top of its normal rendering. The
 * dot appears only when Red_Tip_Visibility equals RED_TIP_VISIBLE; the other two values both draw
 * nothing. drawMid chooses between a corner dot and a smaller, vertically centered one.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

public class RedTipTextView extends TextView {

    public static final int RED_TIP_VISIBLE = 0;
    public static final int RED_TIP_INVISIBLE = 1;
    public static final int RED_TIP_GONE = 2;

    public int Red_Tip_Visibility = RED_TIP_INVISIBLE;

    public boolean isDrawMid() {
        return drawMid;
    }

    /**
     * Does not invalidate, so the change shows on the next draw.
     */
    public void setDrawMid(boolean drawMid) {
        this.drawMid = drawMid;
    }

    public boolean drawMid = false;


    public RedTipTextView(Context context) {
        super(context);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Red_Tip_Visibility == RED_TIP_VISIBLE) {
            int width = getWidth();
            int paddingRight = getPaddingRight();
            Paint paint = new Paint();
            paint.setColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (isDrawMid()) {
                // Example with width 100 and paddingRight 20: center (90, height/2), radius 5. All
                // of these divisions are integer divisions.
                canvas.drawCircle(width - getPaddingRight() / 2, getHeight() / 2, paddingRight / 4, paint);
            } else {
                // With the same numbers: center (90,10) and radius 10, so the dot fills the top 20
                // px of the padding and touches the top and right edges. A paddingRight of 0 gives
                // radius 0.
                canvas.drawCircle(width - getPaddingRight() / 2, paddingRight / 2, paddingRight / 2, paint);
            }
        }
    }

    public void setRedTipVisibility(int visibility) {
        this.Red_Tip_Visibility = visibility;
        invalidate();
    }


}
