/*
 * Blurs a bitmap by copying it into a mutable bitmap, reading its pixels into an int array, and
 * running three rounds of a horizontal then a vertical sliding-window average. blur owns the two
 * buffers and drives the rounds. boxBlur averages one direction at a time. clamp repeats edge
 * pixels for positions outside the image, and index turns a line and a position into a row-major
 * array offset.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 位图模糊：对原图的副本做水平、竖直两遍盒式模糊，重复三遍以接近高斯模糊
 */
public class BitmapBlur {

    /**
     * Each pass is two full sweeps (horizontal then vertical); repeating the box average three
     * times smooths it towards a Gaussian shape.
     */
    public static final int PASSES = 3;

    public Bitmap source;

    public BitmapBlur(Bitmap source) {
        this.source = source;
    }

    /**
     * @param radius 模糊半径（像素），小于 1 时返回原图的副本
     * @return 与原图同样大小的模糊位图
     */
    public Bitmap blur(int radius) {
        // copy needs a non-null config, and getConfig can return null for some bitmaps, so those
        // fall back to ARGB_8888.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // The copy is mutable so setPixels can write to it later; the source bitmap itself is only
        // read.
        Bitmap result = source.copy(config, true);
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal sweep writes pixels into temp and the vertical sweep writes temp back
        // into pixels, so after every round the latest result is in pixels, which is what gets
        // stored below.
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 沿一个方向做半径为 radius 的滑动平均，越界处取边缘像素
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Number of samples averaged per output pixel, e.g. radius 2 gives 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the window for position 0; negative positions clamp to 0, so the edge pixel is
            // counted radius + 1 times.
            for (int k = -radius; k <= radius; k++) {
                int c = src[index(line, clamp(k, length), w, horizontal)];
                // Unsigned shift keeps alpha in 0..255 instead of sign-extending.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                // Each channel sum is at most 255 * window; integer division truncates the
                // average.
                dst[index(line, pos, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one step by dropping pos - radius and adding pos + radius + 1;
                // with radius 1 at pos 0 it drops position -1 (clamped to 0) and adds 2, so the
                // sums cover 0..2 for pos 1.
                int out = src[index(line, clamp(pos - radius, length), w, horizontal)];
                int in = src[index(line, clamp(pos + radius + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int pos, int length) {
        // Positions before the start map to 0 and positions past the end map to length - 1.
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // Horizontal: line is the row and pos the column. Vertical: line is the column and pos the
        // row.
        return horizontal ? line * w + pos : pos * w + line;
    }
}
