// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: an open PDF document, its pages and their rendering.
package cx.hell.android.lib.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PDF {

    private static final String TAG = "PDF";

    /** Zoom is given in thousandths: 1000 renders a page at one pixel per point. */
    private static final float ZOOM_BASE = 1000f;


    /** A page size, in points at zoom 1000, or a size in pixels. */
    public static class Size {
        public int width;
        public int height;

        public Size() {
        }
    }

    private ParcelFileDescriptor mDescriptor;

    private PdfRenderer mRenderer;

    private boolean mInvalidPassword;

    /** Opens {@code file}; {@code box} names the page box to use, PdfRenderer uses the crop box always. */
    public PDF(File file, int box) {
        try {
            mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mDescriptor);
        } catch (SecurityException e) {
            // PdfRenderer refuses documents protected by a password
            mInvalidPassword = true;
            freeMemory();
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + file, e);
            freeMemory();
        }
    }

    public static void setApplicationContext(Context context) {
        // PdfRenderer needs no context: nothing to keep
    }

    public synchronized boolean isValid() {
        return mRenderer != null;
    }

    public boolean isInvalidPassword() {
        return mInvalidPassword;
    }

    public synchronized int getPageCount() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    public synchronized void getPageSize(int page, Size size) {
        PdfRenderer.Page p = mRenderer.openPage(page);
        try {
            size.width = p.getWidth();
            size.height = p.getHeight();
        } finally {
            p.close();
        }
    }

    /**
     * Renders the part of page {@code n} at {@code zoom} (thousandths) that starts at ({@code left}, {@code top})
     * and is {@code size} pixels large, as ARGB pixels. Rotation, gray and skip-images are not offered by
     * PdfRenderer and are ignored.
     */
    public synchronized int[] renderPage(int n, int zoom, int left, int top, int rotation, boolean gray,
            boolean skipImages, Size size) {
        int width = Math.max(1, size.width);
        int height = Math.max(1, size.height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page page = mRenderer.openPage(n);
        try {
            Matrix matrix = new Matrix();
            float scale = zoom / ZOOM_BASE;
            matrix.setScale(scale, scale);
            matrix.postTranslate(-left, -top);
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            page.close();
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return pixels;
    }

    /** Closes the document. */
    public synchronized void freeMemory() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mDescriptor != null) {
            try {
                mDescriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "closing failed", e);
            }
            mDescriptor = null;
        }
    }
}
