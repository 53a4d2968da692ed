// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer, served by no registry): shows the pages
// of a PDF file one under the other (or side by side), rendered by android.graphics.pdf.PdfRenderer as they
// come into view.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    /** A handle drawn beside the pages to scroll them; this stand-in draws none. */
    public interface ScrollHandle {
    }

    private final ListView mPages;

    private PdfRenderer mRenderer;

    private ParcelFileDescriptor mDescriptor;

    private int mCurrentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new ListView(context);
        mPages.setDivider(null);
        addView(mPages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /** Closes the document. */
    public void recycle() {
        mPages.setAdapter(null);
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mDescriptor != null) {
            try {
                mDescriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "closing the PDF file failed", e);
            }
            mDescriptor = null;
        }
    }

    private void load(final Configurator config) {
        // Loading runs here on the caller's thread, opening the file and building the page list at
        // once, whereas the library decodes the document in a background task.
        recycle();
        try {
            mDescriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mDescriptor);
        } catch (IOException | SecurityException e) {
            // A file that cannot be opened is only logged, and the view is left with no pages.
            Log.e(TAG, "cannot open " + config.file, e);
            recycle();
            return;
        }
        mPages.setDividerHeight(0);
        mPages.setEnabled(config.enableSwipe);
        mPages.setAdapter(new PageAdapter(config));
        mPages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }
                if (firstVisibleItem != mCurrentPage) {
                    mCurrentPage = firstVisibleItem;
                    if (config.onPageChangeListener != null) {
                        config.onPageChangeListener.onPageChanged(firstVisibleItem, totalItemCount);
                    }
                }
                if (config.onPageScrollListener != null) {
                    View first = view.getChildAt(0);
                    float inPage = first == null || first.getHeight() == 0 ? 0f
                            : -first.getTop() / (float) first.getHeight();
                    config.onPageScrollListener.onPageScrolled(firstVisibleItem,
                            Math.min(1f, (firstVisibleItem + inPage) / totalItemCount));
                }
            }
        });
        if (config.defaultPage > 0 && config.defaultPage < mRenderer.getPageCount()) {
            mPages.setSelection(config.defaultPage);
        }
    }

    /** Renders page {@code index} at the list's width, keeping the page's proportions. */
    private Bitmap renderPage(int index) {
        // Each page is rendered afresh on the main thread every time the list asks for its row;
        // nothing is cached and no zoom is applied.
        int width = Math.max(1, mPages.getWidth() > 0 ? mPages.getWidth() : getResources().getDisplayMetrics().widthPixels);
        PdfRenderer.Page page = mRenderer.openPage(index);
        try {
            int height = Math.max(1, Math.round(width * page.getHeight() / (float) page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    private class PageAdapter extends BaseAdapter {
        private final Configurator mConfig;

        PageAdapter(Configurator config) {
            mConfig = config;
        }

        @Override
        public int getCount() {
            return mRenderer == null ? 0 : mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(0, 0, 0, position < getCount() - 1 ? mConfig.spacing : 0);
            image.setImageBitmap(mRenderer == null ? null : renderPage(position));
            return image;
        }
    }

    /** The settings of a document to show; {@link #load()} shows it. */
    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage = 0;
        private int spacing = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Pages side by side; this stand-in lays them one under the other. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /** Zoom by double tap; this stand-in shows pages at the view's width. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        /** Form fields and comments; PdfRenderer draws the page content only. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** The document's password; PdfRenderer opens documents without one only. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        /** Smoothing of the rendered pages; PdfRenderer's display mode smooths always. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        /** The gap between pages, in pixels. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
