/*
 * Draws one line of text on a filled rectangle, centered horizontally on mLeft and clamped within
 * viewGrouWidth, and reports the same clamped box for hit testing. draw and getLeftOfCanvas each
 * redo the centering from the current text, so the hit box follows text changes. getRightOfCanvas
 * instead uses the mWidth cached by the latest draw or onMeasure. Nothing is drawn or hit while
 * isVisible is false or isGone is true. headH moves the hit box down but not the drawn box.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveNode;

public class CurveBlueText extends CurveNode {
    public int color;
    public boolean isGone;
    public boolean isVisible;
    public String text;
    /**
     * Added to both the top and the bottom of the hit box, but never to the drawn rectangle.
     */
    public int headH = 0;
    public int viewGrouWidth = 0;

    public CurveBlueText() {
        this.text = "";
        this.color = -1;
        this.mPaint.setAntiAlias(true);
        this.actionId = 30;
    }

    @Override
    public boolean contain(float x, float y) {
        if (!this.isVisible || this.isGone) {
            return false;
        }
        return x >= ((float) getLeftOfCanvas()) && x <= ((float) getRightOfCanvas()) && y >= ((float) getTopOfCanvas()) && y <= ((float) getBottomOfCanvas());
    }

    @Override
    public void draw(int i, int i2, Canvas canvas) {
        super.draw(i, i2, canvas);
        if (this.isVisible && !this.isGone) {
            String text = this.text;
            if (text != null && !"".equals(text)) {
                canvas.save();
                int measureText = (int) this.mPaint.measureText(this.text);
                // The box is the measured text width plus 20, and the text is drawn 10 in from the
                // left margin.
                this.mWidth = measureText + 20;
                // Centers the box on mLeft, clamps it to 0, then pulls it back so its right edge
                // is at most viewGrouWidth. Example: text width 60 gives a box of 80, and mLeft 30
                // gives -10, which is clamped to 0. With viewGrouWidth 300 and mLeft 290, the left
                // edge is 250; 250 plus 80 exceeds 300, so the left edge becomes 220.
                int left = this.mLeft - (this.mWidth / 2);
                if (left < 0) {
                    left = 0;
                }
                int width = this.mWidth;
                int groupWidth = this.viewGrouWidth;
                if (left + width > groupWidth) {
                    left = groupWidth - width;
                }
                canvas.translate(left, this.mTop);
                this.mPaint.setColor(HexinApplication.getHxApplication().getResources().getColor(R.color.new_blue));
                // The rectangle runs from the top margin down to this height, so its visible depth
                // equals the font height.
                this.mHeight = (int) (getFontHeight() + this.mParams.topMargin);
                // The negated ascent puts the baseline at the point where the glyph tops meet the
                // translated origin.
                int ascent = (int) (0 - this.mPaint.ascent());
                CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
                int leftMargin = curveLayoutParams.leftMargin;
                canvas.drawRect(leftMargin + i2, curveLayoutParams.topMargin + i, leftMargin + this.mWidth + i2, this.mHeight + i, this.mPaint);
                this.mHeight = (int) (getFontHeight() + this.mParams.topMargin);
                this.mPaint.setColor(this.color);
                this.mPaint.setAntiAlias(true);
                canvas.drawText(this.text, this.mParams.leftMargin + 10, ascent, this.mPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public int getBottomOfCanvas() {
        // The bottom adds headH and an extra 10 px below the box, so the hit area reaches past the
        // drawn rectangle.
        return this.mTop + this.mHeight + this.headH + 10;
    }

    @Override
    public int getLeftOfCanvas() {
        // Redoes the centering and clamping from draw with a freshly measured width, so the left
        // edge reflects the current text even before the next draw.
        int measureText = ((int) this.mPaint.measureText(this.text)) + 20;
        int left = this.mLeft - (measureText / 2);
        if (left < 0) {
            left = 0;
        }
        int right = left + measureText;
        int groupWidth = this.viewGrouWidth;
        // As in draw, the right-edge check uses the centered left plus the full width.
        return right > groupWidth ? groupWidth - measureText : left;
    }

    @Override
    public int getRightOfCanvas() {
        // Uses the cached mWidth. That is the text width plus 20 after draw, or the bare text
        // width after onMeasure when isNeedReCountWidth is set.
        return getLeftOfCanvas() + this.mWidth;
    }

    @Override
    public int getTopOfCanvas() {
        return this.mTop + this.headH;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Width is re-measured only when isNeedReCountWidth is set. Height always becomes the font
        // height plus the top and bottom padding.
        if (this.isNeedReCountWidth) {
            if (this.text != null) {
                this.mWidth = (int) this.mPaint.measureText(this.text);
            }
        }
        int fontHeight = (int) getFontHeight();
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        this.mHeight = fontHeight + curveLayoutParams.bottomPadding + curveLayoutParams.topPadding;
    }

    public void setGone(boolean gone) {
        this.isGone = gone;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
