/*
 * Measures text with an Android Paint and shrinks a font size in steps of 1 until the text fits a
 * width, stopping at a floor of 8.
 */
package unnamed;

import android.graphics.Paint;

/**
 * 文字宽高的测量，以及把字号缩小到文字能放进给定宽度。
 */
public final class TextSizeAdjuster {

    /** 字号每次缩小的步长 */
    private static final float STEP = 1f;
    private static final float MIN_TEXT_SIZE = 8f;

    private TextSizeAdjuster() {
    }

    public static float measureTextWidth(float textSize, String text) {
        if (text == null) {
            return 0;
        }
        // A new Paint on each call leaves caller paints untouched, but it measures with default
        // typeface and settings.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /** 一行文字的高度 */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the full line height, which is rounded
        // up to whole pixels.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /**
     * 从 maxTextSize 起逐步缩小字号，直到 text 的宽度不超过 width；paint 的字号不变。
     */
    public static float fitTextSize(int width, String text, float maxTextSize, Paint paint) {
        // With no text or no usable width there is nothing to fit, so the maximum size is returned
        // unchanged.
        if (text == null || width <= 0) {
            return maxTextSize;
        }
        float original = paint.getTextSize();
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: max 14, width 100 and the text is 120 px at size 14, so the size drops 14, 13,
        // 12 and so on until the text is at most 100 px wide or the size reaches 8; 8 is returned
        // even if the text is still too wide.
        while (size > MIN_TEXT_SIZE && paint.measureText(text) > width) {
            size -= STEP;
            paint.setTextSize(size);
        }
        // Puts the caller's size back, so the paint is only borrowed for measuring.
        paint.setTextSize(original);
        return size;
    }

    public static float adjustTextSize(int width, String text, float maxTextSize, Paint paint) {
        return fitTextSize(width, text, maxTextSize, paint);
    }
}
