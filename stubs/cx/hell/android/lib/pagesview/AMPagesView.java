// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: a view showing the pages one under the other at the view's width (or zoomed), scrolled by
// dragging and flinging, zoomed by double tap; the pages come rendered from a PagesProvider.
package cx.hell.android.lib.pagesview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import cx.hell.android.pdfview.Actions;

import java.util.Map;

public class AMPagesView extends View {

    private static final String TAG = "AMPagesView";

    public static final int ZOOM_SMALLER = 0;
    public static final int ZOOM_BIGGER = 1;

    private static final float ZOOM_BIG_FACTOR = 2f;

    private final Activity mActivity;

    private final GestureDetector mGestures;

    private final OverScroller mScroller;

    private final Paint mPagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Paint mBlankPaint = new Paint();

    private PagesProvider mProvider;

    private Actions mActions;

    private float mZoom = 1f;

    private int mTopMargin = 0;

    private int mSideMargin = 0;

    private int mDoubleTap = 0;

    private boolean mVerticalScrollLock = false;

    private int mScrollX = 0;

    private int mScrollY = 0;

    public AMPagesView(Activity activity) {
        super(activity);
        mActivity = activity;
        mScroller = new OverScroller(activity);
        mBlankPaint.setColor(Color.WHITE);
        mGestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollPagesTo(mScrollX + (mVerticalScrollLock ? 0 : Math.round(distanceX)),
                        mScrollY + Math.round(distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mScrollX, mScrollY, mVerticalScrollLock ? 0 : -Math.round(velocityX),
                        -Math.round(velocityY), 0, maxScrollX(), 0, maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTap == 0) {
                    return false;
                }
                setZoomInOut(mZoom > 1f ? ZOOM_SMALLER : ZOOM_BIGGER);
                return true;
            }
        });
    }

    public void setPagesProvider(PagesProvider provider) {
        mProvider = provider;
        if (provider != null) {
            provider.setOnImageRenderedListener(this);
        }
        invalidate();
    }

    /** The key and tap actions of the view; this view is moved by touch only. */
    public void setActions(Actions actions) {
        // The actions are only kept here, because no key handling in this stub reads them; APV's
        // pages view acts on keys through its Actions.
        mActions = actions;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
        invalidate();
    }

    public void setSideMargins(int sideMargin) {
        mSideMargin = sideMargin;
        invalidate();
    }

    /** 0: double tap does nothing; other values: double tap zooms in or back out. */
    public void setDoubleTap(int doubleTap) {
        mDoubleTap = doubleTap;
    }

    /** While true, the pages move up and down only. */
    public void setVerticalScrollLock(boolean lock) {
        mVerticalScrollLock = lock;
        if (lock) {
            scrollPagesTo(0, mScrollY);
        }
    }

    /** ZOOM_BIGGER: pages twice the view's width; ZOOM_SMALLER: pages at the view's width. */
    public void setZoomInOut(int zoom) {
        float oldZoom = mZoom;
        mZoom = zoom == ZOOM_BIGGER ? ZOOM_BIG_FACTOR : 1f;
        scrollPagesTo(Math.round(mScrollX * mZoom / oldZoom), Math.round(mScrollY * mZoom / oldZoom));
    }

    /** The page at the top of the view, from 0. */
    public int getCurrentPage() {
        if (mProvider == null) {
            return 0;
        }
        int count = mProvider.getPageCount();
        int y = 0;
        for (int i = 0; i < count; i++) {
            y += mTopMargin + pageHeight(i);
            if (y > mScrollY + getHeight() / 3) {
                return i;
            }
        }
        return Math.max(0, count - 1);
    }

    /** Rendered tiles arrived: shows them. */
    public void onImagesRendered(Map<Tile, Bitmap> images) {
        invalidate();
    }

    public void onRenderingException(RenderingException e) {
        Log.e(TAG, "rendering failed", e);
    }

    // ---- geometry ----

    private int pageWidth() {
        return Math.max(1, Math.round((getWidth() - 2 * mSideMargin) * mZoom));
    }

    private int pageHeight(int page) {
        int[] size = mProvider.getPageSize(page);
        return size[0] <= 0 ? 0 : Math.round(pageWidth() * (float) size[1] / size[0]);
    }

    private int documentHeight() {
        if (mProvider == null) {
            return 0;
        }
        int height = mTopMargin;
        for (int i = 0; i < mProvider.getPageCount(); i++) {
            height += pageHeight(i) + mTopMargin;
        }
        return height;
    }

    private int maxScrollX() {
        return Math.max(0, pageWidth() + 2 * mSideMargin - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, documentHeight() - getHeight());
    }

    private void scrollPagesTo(int x, int y) {
        mScrollX = Math.max(0, Math.min(maxScrollX(), x));
        mScrollY = Math.max(0, Math.min(maxScrollY(), y));
        if (mActivity instanceof ShowPageNumberInterface) {
            ((ShowPageNumberInterface) mActivity).showPageNumber(true);
        }
        invalidate();
    }

    // ---- drawing and touch ----

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollPagesTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProvider == null || getWidth() == 0) {
            return;
        }
        int width = pageWidth();
        int top = mTopMargin - mScrollY;
        int left = mSideMargin - mScrollX;
        Rect dest = new Rect();
        for (int i = 0; i < mProvider.getPageCount() && top < getHeight(); i++) {
            int height = pageHeight(i);
            if (top + height > 0) {
                dest.set(left, top, left + width, top + height);
                // This stub asks for one bitmap per whole page at the current page width, so each
                // zoom change needs every visible page rendered again. APV instead renders and
                // caches a page as many smaller tiles at offsets.
                Bitmap bitmap = mProvider.getTileBitmap(new Tile(i, width));
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, dest, mPagePaint);
                } else {
                    canvas.drawRect(dest, mBlankPaint);
                }
            }
            top += height + mTopMargin;
        }
    }
}
