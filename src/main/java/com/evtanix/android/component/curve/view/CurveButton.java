/*
 * Renders a button node in one of two ways. draw and drawButton paint a themed nine-patch
 * background with centered text. drawDerect paints a cached background bitmap with centered text,
 * after resolving position and size from the layout params. Both paths shrink the paint's text
 * size to fit the width and restore it afterwards, so the shared mPaint keeps its configured size
 * between draws. A disabled button consumes touches inside it without passing them to the base
 * handling. In the nine-patch path, a marker bitmap is drawn after the text when mShowUserGuide is
 * set.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveNode;
import unnamed.TechNameUtils;

public class CurveButton extends CurveNode {
    public static final float DEFAULT_TEXT_SIZE = 19.0f;
    public Matrix matrix;
    /**
     * -1 means no background: drawDerect draws nothing until setBtBackground stores a non-negative
     * id.
     */
    public int btBackgroundResId = -1;
    public String drawText = "";
    public boolean mEnabled = true;
    public boolean mShowUserGuide = false;

    public CurveButton() {
        this.mPaint.setTextSize(DEFAULT_TEXT_SIZE);
        this.mPaint.setTextAlign(Paint.Align.LEFT);
        this.mPaint.setAntiAlias(true);
    }

    /**
     * Stretches the whole bitmap into a rectangle at the current origin. The passed width and
     * height are used only when both are non-zero; otherwise the node's own size applies. Both
     * branches draw the full source bitmap, and the older one passes its bounds explicitly instead
     * of null.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, int width, int height) {
        int drawWidth = this.mWidth;
        int drawHeight = this.mHeight;
        if (width != 0 && height != 0) {
            drawWidth = width;
            drawHeight = height;
        }
        if (Build.VERSION.SDK_INT >= 15) {
            canvas.drawBitmap(bitmap, (Rect) null, new RectF(0.0f, 0.0f, drawWidth, drawHeight), this.mPaint);
        } else {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, drawWidth, drawHeight), this.mPaint);
        }
    }

    /**
     * Creates one Matrix lazily and resets it on each call, so every frame starts from the
     * identity instead of stacking transforms.
     */
    private Matrix getUserGuiderMatrix() {
        if (this.matrix == null) {
            this.matrix = new Matrix();
        }
        Matrix matrix = this.matrix;
        matrix.reset();
        return matrix;
    }

    private void onDrawButton(Canvas canvas) {
        if (canvas == null || this.mVisibleablity != 0) {
            return;
        }
        Bitmap bitmap = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0, R.drawable.curve_button);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_button_text_color);
        // The background is drawn at alpha 150, then alpha returns to full for the text and the
        // marker.
        this.mPaint.setAlpha(150);
        new NinePatch(bitmap, bitmap.getNinePatchChunk(), null).draw(canvas, new Rect(1, 0, this.mWidth, this.mHeight), this.mPaint);
        this.mPaint.setAlpha(255);
        float textSize = this.mPaint.getTextSize();
        // shrinkTextToWidth may shrink the paint. The original size is saved here and restored at the
        // end so later draws are not affected.
        TechNameUtils.shrinkTextToWidth(this.mPaint, this.drawText, this.mWidth);
        float fontHeight = getFontHeight();
        float measureText = this.mPaint.measureText(this.drawText);
        // textX is half the width left over after the text and both horizontal paddings. Example:
        // width 100, text 40, left padding 10 and right padding 6 give (100-40-10-6)/2 = 22. The
        // baseline sits one third of the font height below the vertical center.
        float spareWidth = (this.mWidth - measureText) - this.mParams.leftPadding;
        float textX = (spareWidth - this.mParams.rightPadding) / 2.0f;
        float baseline = (this.mHeight / 2) + (fontHeight / 3.0f);
        this.mPaint.setColor(color);
        canvas.drawText(this.drawText, textX, baseline, this.mPaint);
        if (this.mShowUserGuide) {
            Bitmap transformedBitmap = ThemeManager.getTransformedBitmap(HexinApplication.getHxApplication(), 0, R.drawable.analysis_redpoint);
            if (transformedBitmap != null && !transformedBitmap.isRecycled()) {
                canvas.drawBitmap(transformedBitmap, updateMatrix(transformedBitmap.getWidth(), transformedBitmap.getHeight(), textX + measureText, baseline, fontHeight), this.mPaint);
            }
        }
        this.mPaint.setTextSize(textSize);
    }

    /**
     * The origin is moved to mLeft, mTop. Gravity shifts it only when the requested size is
     * positive and strictly smaller than the node in both directions. 53 shifts it to the right
     * edge, 83 to the bottom, 85 to both, and 51 or any other value keeps the top-left origin.
     * Example: a node of 100 by 60 with a 40 by 40 request and gravity 85 translates by mLeft + 60
     * and mTop + 20.
     */
    private void translatePosition(int height, int width, int gravity, Canvas canvas) {
        if (height > 0 && width > 0 && this.mHeight > height && this.mWidth > width) {
            if (gravity == 51) {
                canvas.translate(this.mLeft, this.mTop);
                return;
            } else if (gravity == 53) {
                canvas.translate(this.mLeft + (this.mWidth - width), this.mTop);
                return;
            } else if (gravity == 83) {
                canvas.translate(this.mLeft, this.mTop + (this.mHeight - height));
                return;
            } else if (gravity != 85) {
                canvas.translate(this.mLeft, this.mTop);
                return;
            } else {
                canvas.translate(this.mLeft + (this.mWidth - width), this.mTop + (this.mHeight - height));
                return;
            }
        }
        canvas.translate(this.mLeft, this.mTop);
    }

    /**
     * Scales the marker to a quarter of the button height, or leaves scale at 1 if the bitmap
     * height is 0. It starts the marker at the end of the text, pulls it back so its right edge
     * stays inside the button, and sets its top at the baseline minus the font height. Example:
     * height 40 and a 20 by 20 bitmap give scale 0.5 and a 10 px marker. With text ending at 95 in
     * a 100 wide button, x becomes 90.
     */
    private Matrix updateMatrix(int bitmapWidth, int bitmapHeight, float x, float baseline, float fontHeight) {
        Matrix userGuiderMatrix = getUserGuiderMatrix();
        float scale = 1.0f;
        if (bitmapHeight != 0) {
            scale = (this.mHeight / 4.0f) / bitmapHeight;
        }
        userGuiderMatrix.postScale(scale, scale);
        int nodeWidth = this.mWidth;
        if (bitmapWidth * scale + x >= nodeWidth) {
            x = nodeWidth - bitmapWidth * scale;
        }
        userGuiderMatrix.postTranslate(x, baseline - fontHeight);
        return userGuiderMatrix;
    }

    @Override
    public boolean dispatchEvent(MotionEvent motionEvent) {
        // A disabled button swallows touches inside it. Enabled buttons, and touches outside a
        // disabled one, go to the base handling.
        return contain(motionEvent.getX(), motionEvent.getY()) && !this.mEnabled ? true : super.dispatchEvent(motionEvent);
    }

    @Override
    public void draw(int i, int i2, Canvas canvas) {
        super.draw(i, i2, canvas);
        canvas.save();
        canvas.translate(this.mLeft, this.mTop);
        onDrawButton(canvas);
        canvas.restore();
    }

    /**
     * Works like draw but skips the base node's draw step.
     */
    public void drawButton(Canvas canvas) {
        canvas.save();
        canvas.translate(this.mLeft, this.mTop);
        onDrawButton(canvas);
        canvas.restore();
    }

    /**
     * Zero width and height make translatePosition and drawBitmap fall back to the node's own
     * origin and size.
     */
    public void drawDerect(int offsetTop, int offsetLeft, Canvas canvas) {
        drawDerect(offsetTop, offsetLeft, canvas, 0, 0, 51);
    }

    public String getDisplayText() {
        return this.drawText;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void setBtBackground(int resId) {
        if (resId < 0) {
            return;
        }
        this.btBackgroundResId = resId;
    }

    public void setDisplayText(String text) {
        this.drawText = text;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setShowUserGuide(boolean showUserGuide) {
        this.mShowUserGuide = showUserGuide;
    }

    /**
     * Places the node at the offsets plus its margins, then resolves its size. A positive params
     * width or height is used as is. A value of -1 fills to the canvas edge, minus mLeft or mTop
     * and the far margin. Each case clears the matching recount flag. Example: canvas width 400,
     * mLeft 50, right margin 10 and width -1 give mWidth 340.
     */
    public void drawDerect(int offsetTop, int offsetLeft, Canvas canvas, int width, int height, int gravity) {
        // Returns before any position change when no background is set or the cached bitmap is
        // missing or recycled.
        if (this.btBackgroundResId < 0) {
            return;
        }
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), this.btBackgroundResId);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        this.mLeft = offsetLeft + curveLayoutParams.leftMargin;
        this.mTop = offsetTop + curveLayoutParams.topMargin;
        int layoutWidth = curveLayoutParams.width;
        if (layoutWidth > 0) {
            this.mWidth = layoutWidth;
            this.isNeedReCountWidth = false;
        }
        int layoutHeight = this.mParams.height;
        if (layoutHeight > 0) {
            this.mHeight = layoutHeight;
            this.isNeedReCountHeight = false;
        }
        CurveViewGroup.CurveLayoutParams curveLayoutParams2 = this.mParams;
        if (curveLayoutParams2.width == -1) {
            this.mWidth = (this.mCanvasWidth - this.mLeft) - curveLayoutParams2.rightMargin;
            this.isNeedReCountWidth = false;
        }
        CurveViewGroup.CurveLayoutParams curveLayoutParams3 = this.mParams;
        if (curveLayoutParams3.height == -1) {
            this.mHeight = (this.mCanvasHeight - this.mTop) - curveLayoutParams3.bottomMargin;
            this.isNeedReCountHeight = false;
        }
        canvas.save();
        translatePosition(height, width, gravity, canvas);
        drawBitmap(canvas, bitmap, width, height);
        float textSize = this.mPaint.getTextSize();
        TechNameUtils.shrinkTextToWidth(this.mPaint, this.drawText, this.mWidth);
        float measureText = this.mPaint.measureText(this.drawText);
        // Text is centered in mWidth and then moved right by the left padding, which differs from
        // onDrawButton, where both paddings are subtracted before halving.
        float leftPadding = ((this.mWidth - measureText) / 2.0f) + this.mParams.leftPadding;
        float fontHeight = (this.mHeight / 2) + (getFontHeight() / 3.0f);
        canvas.drawText(this.drawText, leftPadding, fontHeight, this.mPaint);
        // Restores the text size that shrinkTextToWidth may have reduced, then restores the
        // canvas.
        this.mPaint.setTextSize(textSize);
        canvas.restore();
    }
}
