// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: renders pages of a PDF as tiles on a background thread, keeps the last ones and hands each
// new tile to the view.
package cx.hell.android.pdfview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.PagesProvider;
import cx.hell.android.lib.pagesview.RenderingException;
import cx.hell.android.lib.pagesview.Tile;
import cx.hell.android.lib.pdf.PDF;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFPagesProvider implements PagesProvider {

    private static final int BASE_CACHE_SIZE = 3;

    private final PDF mPdf;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService mRenderer = Executors.newSingleThreadExecutor();

    private final Map<Integer, int[]> mPageSizes = new LinkedHashMap<Integer, int[]>();

    private final Set<Tile> mQueued = new HashSet<Tile>();

    private int mExtraCache = 0;

    private boolean mRenderAhead = false;

    private volatile boolean mStopped = false;

    private AMPagesView mView;

    private final LinkedHashMap<Tile, Bitmap> mCache = new LinkedHashMap<Tile, Bitmap>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Tile, Bitmap> eldest) {
            return size() > BASE_CACHE_SIZE + mExtraCache;
        }
    };

    /**
     * The activity, gray and omitImages arguments are ignored in this stub, so pages are always
     * rendered in colour with their images; APV's provider passes gray and image skipping on to
     * rendering.
     */
    public PDFPagesProvider(Activity activity, PDF pdf, boolean gray, boolean omitImages) {
        mPdf = pdf;
    }

    /** How many pages to keep rendered beyond the few in view. */
    public void setExtraCache(int extraCache) {
        mExtraCache = Math.max(0, extraCache);
    }

    /** Leaving out images while rendering; PdfRenderer always draws them. */
    public void setOmitImages(boolean omitImages) {
    }

    /** Whether the page after a requested one is rendered too, before it is scrolled to. */
    public void setRenderAhead(boolean renderAhead) {
        mRenderAhead = renderAhead;
    }

    /** Stops rendering: queued tiles are dropped and no new ones are rendered. */
    public void setRenderPageStop(boolean stop) {
        mStopped = stop;
        if (stop) {
            mRenderer.shutdownNow();
        }
    }

    @Override
    public void setOnImageRenderedListener(AMPagesView view) {
        mView = view;
    }

    @Override
    public int getPageCount() {
        return mPdf.getPageCount();
    }

    @Override
    public synchronized int[] getPageSize(int page) {
        int[] size = mPageSizes.get(page);
        if (size == null) {
            PDF.Size s = new PDF.Size();
            mPdf.getPageSize(page, s);
            size = new int[] {s.width, s.height};
            mPageSizes.put(page, size);
        }
        return size;
    }

    @Override
    public synchronized Bitmap getTileBitmap(Tile tile) {
        Bitmap bitmap = mCache.get(tile);
        if (bitmap == null) {
            queue(tile);
        }
        if (mRenderAhead && tile.getPage() + 1 < getPageCount()) {
            Tile next = new Tile(tile.getPage() + 1, tile.getWidth());
            if (!mCache.containsKey(next)) {
                queue(next);
            }
        }
        return bitmap;
    }

    private void queue(final Tile tile) {
        if (mStopped || !mQueued.add(tile)) {
            return;
        }
        mRenderer.execute(new Runnable() {
            @Override
            public void run() {
                render(tile);
            }
        });
    }

    private void render(final Tile tile) {
        if (mStopped) {
            return;
        }
        try {
            int[] pageSize = getPageSize(tile.getPage());
            int zoom = Math.round(tile.getWidth() * 1000f / Math.max(1, pageSize[0]));
            PDF.Size size = new PDF.Size();
            size.width = tile.getWidth();
            size.height = Math.max(1, pageSize[1] * zoom / 1000);
            // This stub renders the whole page from its top left corner into one bitmap at the
            // tile's width, where APV renders a page piece by piece at tile offsets.
            int[] pixels = mPdf.renderPage(tile.getPage(), zoom, 0, 0, 0, false, false, size);
            final Bitmap bitmap = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
            synchronized (this) {
                mQueued.remove(tile);
                mCache.put(tile, bitmap);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.onImagesRendered(Collections.singletonMap(tile, bitmap));
                    }
                }
            });
        } catch (final RuntimeException e) {
            synchronized (this) {
                mQueued.remove(tile);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.onRenderingException(new RenderingException("page " + tile.getPage(), e));
                    }
                }
            });
        }
    }
}
