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

/**
 * Bitmap or nine-patch button with centered text that is shrunk to fit.
 */
public class CurveButton extends CurveNode {
    public static final float DEFAULT_TEXT_SIZE = 19.0f;
    public Matrix matrix;
    public int btBackgroundResId = -1;
    public String drawText = "";
    public boolean mEnabled = true;
    public boolean mShowUserGuide = false;

    public CurveButton() {
        this.mPaint.setTextSize(DEFAULT_TEXT_SIZE);
        this.mPaint.setTextAlign(Paint.Align.LEFT);
        this.mPaint.setAntiAlias(true);
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, int i, int i2) {
        int i3 = this.mWidth;
        int i4 = this.mHeight;
        // A given size is used only when both values are non-zero; otherwise the node's own size
        // is used.
        if (i != 0 && i2 != 0) {
            i3 = i;
            i4 = i2;
        }
        if (Build.VERSION.SDK_INT >= 15) {
            canvas.drawBitmap(bitmap, (Rect) null, new RectF(0.0f, 0.0f, i3, i4), this.mPaint);
        } else {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, i3, i4), this.mPaint);
        }
    }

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
        this.mPaint.setAlpha(150);
        // The nine-patch is drawn at alpha 150, then alpha is reset to 255 so the text is opaque.
        new NinePatch(bitmap, bitmap.getNinePatchChunk(), null).draw(canvas, new Rect(1, 0, this.mWidth, this.mHeight), this.mPaint);
        this.mPaint.setAlpha(255);
        float textSize = this.mPaint.getTextSize();
        // shrinkTextToWidth may shrink the paint. The original size is saved here and restored at the
        // end so later draws are not affected.
        TechNameUtils.shrinkTextToWidth(this.mPaint, this.drawText, this.mWidth);
        float fontHeight = getFontHeight();
        float measureText = this.mPaint.measureText(this.drawText);
        float f = (this.mWidth - measureText) - this.mParams.leftPadding;
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        float f2 = (f - curveLayoutParams.rightPadding) / 2.0f;
        // Adding a third of the font height to the vertical middle puts the baseline near visual
        // center.
        float f3 = (this.mHeight / 2) + (fontHeight / 3.0f);
        this.mPaint.setColor(color);
        canvas.drawText(this.drawText, f2, f3, this.mPaint);
        if (this.mShowUserGuide) {
            Bitmap transformedBitmap = ThemeManager.getTransformedBitmap(HexinApplication.getHxApplication(), 0, R.drawable.analysis_redpoint);
            if (transformedBitmap != null && !transformedBitmap.isRecycled()) {
                canvas.drawBitmap(transformedBitmap, updateMatrix(transformedBitmap.getWidth(), transformedBitmap.getHeight(), f2 + measureText, f3, fontHeight), this.mPaint);
            }
        }
        this.mPaint.setTextSize(textSize);
    }

    private void translatePosition(int i, int i2, int i3, Canvas canvas) {
        // Gravity offsets apply only when the requested size is positive and smaller than the
        // node. Otherwise, or for 51, the draw anchors at the top-left.
        if (i > 0 && i2 > 0 && this.mHeight > i && this.mWidth > i2) {
            if (i3 == 51) {
                canvas.translate(this.mLeft, this.mTop);
                return;
            } else if (i3 == 53) {
                canvas.translate(this.mLeft + (this.mWidth - i2), this.mTop);
                return;
            } else if (i3 == 83) {
                canvas.translate(this.mLeft, this.mTop + (this.mHeight - i));
                return;
            } else if (i3 != 85) {
                canvas.translate(this.mLeft, this.mTop);
                return;
            } else {
                canvas.translate(this.mLeft + (this.mWidth - i2), this.mTop + (this.mHeight - i));
                return;
            }
        }
        canvas.translate(this.mLeft, this.mTop);
    }

    private Matrix updateMatrix(int i, int i2, float f, float f2, float f3) {
        Matrix userGuiderMatrix = getUserGuiderMatrix();
        float f4 = 1.0f;
        if (i2 != 0) {
            // The guide dot is scaled to a quarter of the button height. A zero bitmap height
            // leaves it unscaled.
            f4 = (this.mHeight / 4.0f) / i2;
        }
        userGuiderMatrix.postScale(f4, f4);
        int i3 = this.mWidth;
        // The dot is kept within the right edge of the button.
        if (i * f4 + f >= i3) {
            f = i3 - i * f4;
        }
        userGuiderMatrix.postTranslate(f, f2 - f3);
        return userGuiderMatrix;
    }

    @Override
    public boolean dispatchEvent(MotionEvent motionEvent) {
        // A touch on a disabled button is consumed so it does not reach the listeners.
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

    public void drawButton(Canvas canvas) {
        canvas.save();
        canvas.translate(this.mLeft, this.mTop);
        onDrawButton(canvas);
        canvas.restore();
    }

    public void drawDerect(int i, int i2, Canvas canvas) {
        drawDerect(i, i2, canvas, 0, 0, 51);
    }

    public String getDisplayText() {
        return this.drawText;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void setBtBackground(int i) {
        // A negative resource id is ignored and the previous background is kept.
        if (i < 0) {
            return;
        }
        this.btBackgroundResId = i;
    }

    public void setDisplayText(String str) {
        this.drawText = str;
    }

    public void setEnabled(boolean z) {
        this.mEnabled = z;
    }

    public void setShowUserGuide(boolean z) {
        this.mShowUserGuide = z;
    }

    /**
     * A node width or height of -1 fills the canvas from this node's position, less the right or
     * bottom margin.
     */
    public void drawDerect(int i, int i2, Canvas canvas, int i3, int i4, int i5) {
        if (this.btBackgroundResId < 0) {
            return;
        }
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), this.btBackgroundResId);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        this.mLeft = i2 + curveLayoutParams.leftMargin;
        this.mTop = i + curveLayoutParams.topMargin;
        int i6 = curveLayoutParams.width;
        if (i6 > 0) {
            this.mWidth = i6;
            this.isNeedReCountWidth = false;
        }
        int i7 = this.mParams.height;
        if (i7 > 0) {
            this.mHeight = i7;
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
        translatePosition(i4, i3, i5, canvas);
        drawBitmap(canvas, bitmap, i3, i4);
        float textSize = this.mPaint.getTextSize();
        TechNameUtils.shrinkTextToWidth(this.mPaint, this.drawText, this.mWidth);
        float measureText = this.mPaint.measureText(this.drawText);
        float leftPadding = ((this.mWidth - measureText) / 2.0f) + this.mParams.leftPadding;
        float fontHeight = (this.mHeight / 2) + (getFontHeight() / 3.0f);
        canvas.drawText(this.drawText, leftPadding, fontHeight, this.mPaint);
        this.mPaint.setTextSize(textSize);
        canvas.restore();
    }
}
