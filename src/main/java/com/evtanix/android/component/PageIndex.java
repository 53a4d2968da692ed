/*
 * Draws a red bar along the top of a text view under the slot of the current page, as a page
 * indicator. setParam splits the total width into equal slots and notifyPageChanged moves the bar
 * and redraws.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PageIndex extends TextView {


    public Paint redPaint = new Paint();

    public int eachWidth = 0;

    public int currentIndex = 0;

    public PageIndex(Context context) {
        super(context);
        redPaint.setColor(Color.RED);
    }

    public PageIndex(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        redPaint.setColor(Color.RED);
    }


    /**
     * 通知页面切换
     * @param index 索引
     */
    public void notifyPageChanged(int index) {
        currentIndex = index;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The bar is one slot wide and 6 pixels tall; with eachWidth 120 and currentIndex 2 it
        // spans x 240 to 360.
        canvas.drawRect(currentIndex * eachWidth, 0, eachWidth * (currentIndex + 1), 6, redPaint);

    }


    public void setParam(int totalwidth, int itemtotal) {
        // Integer division drops the remainder, so 1000 over 3 gives 333; itemtotal must not be
        // zero.
        eachWidth = totalwidth / itemtotal;
    }
}
