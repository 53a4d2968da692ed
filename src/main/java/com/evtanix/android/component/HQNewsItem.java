/*
 * Draws a news title and its source, measuring them one character at a time and cutting any text
 * that overflows so it ends with an ellipsis. The paints get their theme colors once in the
 * constructor; setData stores the two strings and asks for a redraw, and onDraw draws nothing
 * until both are non-null. By default the title and the source each take one left-aligned line. In
 * notice-list mode the title's overflow moves to a second line, the source is right-aligned on
 * that line, and the overflow is cut to the space left of the source.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HQNewsItem extends View {
    public Paint titlePaint;
    public Paint sourcePaint;
    /**
     * These values go straight to Paint.setTextSize, so they are pixels, not scaled units.
     */
    public float titleTextSize = 18f;
    public float sourceTextSize = 11f;
    public String title;
    public String source;
    public int paddingTop = 8;
    public int paddingBottom = 8;
    /**
     * onDraw uses paddingLeft as the x of every line and paddingRight only for the right edge of
     * the source in notice-list mode.
     */
    public int paddingLeft = 5;
    public int paddingRight = 10;
    /**
     * 标题与来源及时间之间空隙
     */
    public int gap = 10;
    /**
     * 是否显示在资讯列表 行情消息.
     */
    public boolean isNoticeList = false;

    public HQNewsItem(Context context) {
        this(context, null, 0);
    }

    public HQNewsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HQNewsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Field initializers have run by now, so the paints start at 18 and 11.
     */
    private void initPaint() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(getTitleTextSize());
        titlePaint.setColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        sourcePaint = new Paint();
        sourcePaint.setAntiAlias(true);
        sourcePaint.setTextSize(getSourceTextSize());
        sourcePaint.setColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
    }

    /**
     * A null struct is ignored; postInvalidate lets this be called off the UI thread.
     */
    public void setData(HQNewsItemStruct ost) {
        if (ost != null) {
            this.title = ost.getTitle();
            this.source = ost.getSource();
            postInvalidate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public float getSourceTextSize() {
        return sourceTextSize;
    }

    /**
     * This updates the paint but does not invalidate, so the new size shows on the next redraw.
     */
    public void setSourceTextSize(float sourceTextSize) {
        this.sourceTextSize = sourceTextSize;
        this.sourcePaint.setTextSize(sourceTextSize);
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        this.titlePaint.setTextSize(titleTextSize);
    }

    public void setNoticeList(boolean isNoticeList) {
        this.isNoticeList = isNoticeList;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.title != null && this.source != null) {
            int startX = paddingLeft;
            int maxWidth = 0;
            // The top of the title is half the height minus one text size, so a height of 60 with
            // size 18 gives 12. Adding -ascent turns that top into the baseline that drawText
            // expects.
            int _y = (int) (this.getHeight() / 2 - titlePaint.getTextSize());
            int _baseLine = -(int) titlePaint.ascent();
            char[] cs;
            if (!isNoticeList) {
                // This mode uses the view's real padding for the width limit, not the paddingLeft
                // and paddingRight fields.
                maxWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                String titleText = this.title;
                String sourceText = this.source;
                int width = 0;
                cs = this.title.toCharArray();
                int length = cs.length;
                // Widths add up per character; at the first one that passes maxWidth, that
                // character and the one before it are dropped to make room for the ellipsis. With
                // maxWidth 100 and 18 per character, i = 5 gives 108, leaving four characters plus
                // "…".
                for (int i = 0; i < length; i++) {
                    width += titlePaint.measureText(String.valueOf(cs[i]));
                    if (width > maxWidth) {
                        // The truncated text is kept in a local copy, so later draws start from
                        // the full title.
                        titleText = this.title.substring(0, i - 1) + "…";
                        break;
                    }
                }
                canvas.drawText(titleText, startX, _baseLine + _y, titlePaint);
                // The next line starts one title text size plus gap below the title's top.
                _y = (int) (_y + titlePaint.getTextSize() + gap);
                _baseLine = -(int) sourcePaint.ascent();
                cs = this.source.toCharArray();
                width = 0;
                length = cs.length;
                for (int i = 0; i < length; i++) {
                    width += sourcePaint.measureText(String.valueOf(cs[i]));
                    if (width > maxWidth) {
                        sourceText = this.source.substring(0, i - 1) + "…";
                        break;
                    }
                }
                canvas.drawText(sourceText, startX, _baseLine + _y, sourcePaint);
                _y = (int) (_y + sourcePaint.getTextSize());

            } else {
                maxWidth = this.getWidth() - paddingLeft;
                int width = 0;
                String temp = title;
                cs = this.title.toCharArray();
                int length = cs.length;
                boolean toDraw = false;
                String toDrawStr = null;
                for (int i = 0; i < length; i++) {
                    width += titlePaint.measureText(String.valueOf(cs[i]));
                    if (width > maxWidth) {
                        // The first line keeps the characters before i - 1 with no ellipsis, and
                        // the rest, from i - 1 on, goes to the second line.
                        temp = this.title.substring(0, i - 1);
                        toDrawStr = this.title.substring(i - 1);
                        toDraw = true;
                        break;
                    }
                }
                canvas.drawText(temp, startX, _baseLine + _y, titlePaint);
                _y = (int) (_y + titlePaint.getTextSize() + gap);
                _baseLine = -(int) sourcePaint.ascent();
                width = (int) sourcePaint.measureText(this.source);
                // Right-aligned: x is the view width minus the source width minus paddingRight.
                canvas.drawText(this.source, this.getWidth() - width - paddingRight, _baseLine + _y, sourcePaint);

                if (toDraw) {
                    cs = toDrawStr.toCharArray();
                    // The overflow may only run up to the x where the source starts.
                    int maxWidth2 = this.getWidth() - width - paddingRight;
                    width = 0;
                    for (int i = 0, len = cs.length; i < len; ++i) {
                        width += titlePaint.measureText(String.valueOf(cs[i]));
                        if (width > maxWidth2) {
                            // Math.max keeps the end index at 0 or more, so an overflow on the
                            // first character gives just "…".
                            toDrawStr = toDrawStr.substring(0, Math.max(i - 1, 0)) + "…";
                            break;
                        }
                    }
                    // The wrapped title sits gap pixels below the source's baseline.
                    canvas.drawText(toDrawStr, startX, _baseLine + _y + gap, titlePaint);
                }
            }
        }
    }
}
