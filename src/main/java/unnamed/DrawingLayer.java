/*
 * Abstract base for one layer of a drawing board. It holds the layer's drawn elements, paint,
 * bounds rectangle, a base and an operating bitmap, and the last down and current touch points.
 * Subclasses supply init, undo, reset, touch dispatch, drawing, layout and hit testing. The base
 * supplies element selection, focus clearing, capability checks from a bit-flag field, and a click
 * test against the touch slop. destory releases the list, paint, rectangle and both bitmaps, so it
 * must be the last call in a layer's life.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * DrawingBoard 扩展层
 *
 */
public abstract class DrawingLayer {

    /**
     * 不支持恢复和删除
     */
    public final static int                  LAYER_SUPPORT_OPERATE_NO      = 0x00;

    /**
     * 支持恢复
     */
    public final static int                  LAYER_SUPPORT_OPERATE_UNDO    = 0x01;

    /**
     * 支持删除当前操作元素
     */
    public final static int                  LAYER_SUPPORT_OPERATE_DEL     = 0x02;

    /**
     * Default touch slop in pixels from the static ViewConfiguration call, not scaled for a
     * particular display; checkClick compares finger travel against it.
     */
    public final static int                  TOUCH_SLOP                    = ViewConfiguration.getTouchSlop();

    public final static int                  TIME_OUT_CLICK                = ViewConfiguration.getTapTimeout();

    public final static int                  OPERATE_UNDO_LIMIT_MAX        = 30;

    public final static int                  INDEX_INVALID                 = -1;

    public final static double               DOUBLE_NUM_ONE                = 1.0;

    public static final int                  ZOOM_INDEX_LAYER_TEXT         = 100;

    public static final int                  ZOOM_INDEX_LAYER_SCRAWL       = 10;

    public static final int                  ZOOM_INDEX_LAYER_MOSAIC       = 1;

    public static final int                  ZOON_INDEX_LAYER_MASK         = 200;

    /**
     * Bit set of LAYER_SUPPORT_OPERATE_* flags; for example 0x03 makes both isSupportUndo and
     * isSupportDel return true, and 0x00 makes neither return true.
     */
    public int                               mSupportOperate               = LAYER_SUPPORT_OPERATE_NO;

    public int                               mCurDrawIndex;
    public int                               mUndoCount                    = 0;

    /**
     * Elements in drawing order, oldest first. getElementAt, getElementCount and
     * getSelectedElement with selection enabled assume this list is non-null.
     */
    public List<PaintElement>                mElements;

    public Paint                             mPaint;

    public Rect                              mRect;

    public Bitmap                            mBaseBitmap;
    public Bitmap                            mOperatBitmap;

    /** 按下的坐标 */
    public int                               mDownX, mDownY;
    /** 当前选中点的坐标 */
    public int                               mLastX, mLastY;

    /** 画板的层级指数 */
    public int                               mZoomIndex;

    /** 选中的画笔的颜色 */
    public int                               mSelectedColor                = Color.RED;

    public boolean                           mSupportSelected              = false;

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 恢复
     */

    public abstract void undo();

    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 清理层级元素
     */
    public void destory() {
        if (mElements != null) {
            mElements.clear();
            mElements = null;
        }
        mPaint = null;
        mRect = null;

        // A bitmap handed in through setBaseBitmap is recycled here as well, so the caller must
        // not keep drawing with it after the layer is destroyed.
        recycle(mBaseBitmap);
        recycle(mOperatBitmap);
    }

    public void recycle(Bitmap bm) {
        if (bm != null) {
            bm.recycle();
        }
    }

    /**
     * 
     * @param event
     * @return true 消费掉当前的事件，false则不消费当前事件
     */
    public abstract boolean dispatchTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    public abstract void layout(int l, int t, int r, int b);

    /**
     * 是否拦截事件，比如蒙层不拦截点击事件
     */
    public abstract boolean contains(int x, int y);

    /**
     * 获取当前选中的进行操作的元素
     * 
     * @return
     */
    public PaintElement getSelectedElement(int downX, int downY) {
        // Returns null whenever selection is switched off, before mElements is touched.
        if (!isSupportSeleted()) {
            return null;
        }

        int count = mElements.size() - 1;
        PaintElement e;
        // Walks from the last element back to the first, so the most recently added element wins
        // when several overlap the point. An element already marked selected is returned even if
        // the point misses it.
        for (int i = count; i >= 0; i--) {
            e = mElements.get(i);
            if (e.contains(downX, downY) || e.getSelected()) {
                return e;
            }
        }
        return null;
    }

    /**
     * 是否可以恢复
     * 
     * @return
     */
    public boolean isCanUndo() {
        // Same test as isCanDel: true only for a non-null, non-empty list, whatever the support
        // flags say.
        return mElements != null && mElements.size() > 0;
    }

    public boolean dispatchClickEvent(final int x, final int y) {
        return false;
    }

    /**
     * 取消所有元素的焦点(操作状态)
     *
     */
    public void dismissFocus() {
        if (mElements != null && mElements.size() > 0) {
            for (int i = 0; i < mElements.size(); i++) {
                mElements.get(i).setSelected(false);
            }
        }
    }

    /**
     * 获取画板层级指数
     * 
     * @return
     */
    public int getZoomIndex() {
        return mZoomIndex;
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        mBaseBitmap = baseBitmap;
    }

    public boolean isSupportDel() {
        // Masks out only the delete bit, so other flags set alongside it do not change the result.
        return (mSupportOperate & LAYER_SUPPORT_OPERATE_DEL) == LAYER_SUPPORT_OPERATE_DEL;
    }

    public boolean isSupportUndo() {
        return (mSupportOperate & LAYER_SUPPORT_OPERATE_UNDO) == LAYER_SUPPORT_OPERATE_UNDO;
    }

    public boolean isCanDel() {
        return mElements != null && mElements.size() > 0;
    }

    /**
     * 是否支持设置选中
     * 
     * @return
     */
    public boolean isSupportSeleted() {
        return mSupportSelected;
    }

    public void delete() {
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public int getCurDrawIndex() {
        return mCurDrawIndex;
    }

    public Rect getRect() {
        return mRect;
    }

    public PaintElement getElementAt(int index) {
        // Only the upper bound is checked: an index equal to or past the size gives null.
        if (index >= mElements.size()) {
            return null;
        }
        return mElements.get(index);
    }

    public int getElementCount() {
        return mElements.size();
    }

    public boolean checkClick(int currentX, int currentY) {
        int x = currentX - mDownX;
        int y = currentY - mDownY;
        // Straight-line distance from the down point. For example, down (10,10) and current
        // (13,14) give 5, which counts as a click only when TOUCH_SLOP is above 5.
        return Math.sqrt(x * x + y * y) < TOUCH_SLOP;
    }
}
