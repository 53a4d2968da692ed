/*
 * Fills an arrow-shaped background behind the text. onDraw lets the parent draw first, fills the
 * arrow in backgroundColor, then draws the text again on top, centered in the body of the arrow.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;

/**
 * 带箭头形状的文字控件
 */
public class TextViewWithArrow extends AutoAdaptContentTextView {
    public static final int DEFAULT_COLOR = 0;
    public int backgroundColor = DEFAULT_COLOR;

    public TextViewWithArrow(Context context) {
        super(context);
    }

    public TextViewWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        final Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(backgroundColor);
        p.setAntiAlias(true);
        Path path = new Path();
        // A new Path starts at (0,0), so for w=200 and h=40 the shoulder sits at x=184 and the tip
        // at (200,20).
        path.lineTo(w - h * 0.40f, 0);
        path.lineTo(w, h * 0.5f);
        path.lineTo(w - h * 0.40f, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, p);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        // Shifting left by 0.2h, half the arrow depth, centers the text in the body (x=92 in the
        // example), and the baseline formula centers the font box vertically.
        float x = w / 2 - 0.20f * h;
        float y = h / 2 - top / 2 - bottom / 2;
        canvas.drawText(getText().toString(), x, y, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stores the color only for the arrow fill, without calling super, then redraws.
        backgroundColor = color;
        invalidate();
    }
}
