/*
 * Reserves a band after each RecyclerView item and paints it with a solid color. getItemOffsets
 * gives items from mStartShowIndex on a gap of mDividerHeight at the bottom for a vertical list or
 * at the right otherwise, and can leave out the final adapter item. onDraw then chooses
 * drawVertical or drawHorizontal, which place the strip at the end of each child's decorated
 * bounds, shifted by the child's translation. The fields are read on each layout and draw pass, so
 * values set by the setters apply from the next pass.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CommonDivider extends RecyclerView.ItemDecoration {

    /**
     * Thickness of the band in pixels; every constructor turns zero or a negative value into 1,
     * e.g. 0 gives 1 and 3 stays 3.
     */
    public int mDividerHeight;
    public Drawable mDivider;
    /**
     * Inset taken off both ends of the strip, read only in drawVertical; the four-argument
     * constructor alone sets it, so it is 0 otherwise.
     */
    public int mDividerPadding;
    /**
     * Only VERTICAL selects the vertical path, and any other value is treated as horizontal; the
     * two-argument constructor keeps this default.
     */
    public int mOrientation = LinearLayoutManager.VERTICAL;
    /**
     * Reused for every child during drawing so no Rect is allocated per frame.
     */
    public final Rect mBounds = new Rect();
    public static final int DIVIDER_HEIGHT_DEFAULT = 1;
    public boolean mIsNeedLast = true;

    public static final int DIVIDER_HEIGHT_INVAILD = 0;
    /**
     * Items whose adapter position is below this value get no offset; the default 0 covers every
     * item.
     */
    public int mStartShowIndex;

    /**
     * 为recycleview绘制分割线。增加了横向分割线支持
     * 
     * @param orientation 分割线方向
     * @param dividerHeight 分割线高度
     * @param color 分割线颜色
     * @param dividerPadding 分割线两边padding
     */
    public CommonDivider(int orientation, int dividerHeight, int color, int dividerPadding) {
        super();
        if (dividerHeight <= DIVIDER_HEIGHT_INVAILD) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = dividerHeight;
        }
        mOrientation = orientation;
        mDividerPadding = dividerPadding;
        mDivider = new ColorDrawable(color);
    }

    /**
     * 为recycleview绘制分割线。增加了横向分割线支持
     * 
     * @param orientation 分割线方向
     * @param dividerHeight 分割线高度
     * @param color 分割线颜色
     */
    public CommonDivider(int orientation, int dividerHeight, int color) {
        super();
        if (dividerHeight <= DIVIDER_HEIGHT_INVAILD) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = dividerHeight;
        }
        mOrientation = orientation;
        mDivider = new ColorDrawable(color);
    }

    /**
     * 为recycleview绘制分割线
     * 
     * @param dividerHeight 分割线高度
     * @param color 分割线颜色
     */
    public CommonDivider(int dividerHeight, int color) {
        super();
        if (dividerHeight <= DIVIDER_HEIGHT_INVAILD) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = dividerHeight;
        }
        mDivider = new ColorDrawable(color);
    }

    public void setIsNeedLast(boolean isNeedLast) {
        this.mIsNeedLast = isNeedLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position reports -1, which is below the default 0, so such a view
        // gets no offset.
        if (parent.getChildAdapterPosition(view) < mStartShowIndex) {
            return;
        }
        if (mIsNeedLast) {
            // 铺满,包含最后一个
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, mDividerHeight);
            } else {
                outRect.set(0, 0, mDividerHeight, 0);
            }
        } else {
            // 不包含最后一个item
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    outRect.set(0, 0, 0, mDividerHeight);
                } else {
                    outRect.set(0, 0, mDividerHeight, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制竖直的分割线
     * 
     * @param canvas 画布
     * @param parent 父视图
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int left;
        int right;
        // With clipping to padding, the strip spans only the content area and the clip keeps it
        // off the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // E.g. a width of 100 with no parent padding and mDividerPadding 10 gives a strip from x
        // 10 to x 90.
        left = left + mDividerPadding;
        right = right - mDividerPadding;

        // Without mIsNeedLast the child at the adapter's last position is skipped, as it got no
        // offset in getItemOffsets.
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!mIsNeedLast && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            // These bounds include the offsets from getItemOffsets, so mBounds.bottom is the
            // bottom edge of the reserved band.
            parent.getDecoratedBoundsWithMargins(child, mBounds);

            // Adding the rounded translation lets the strip follow a moving item, e.g. bounds
            // bottom 200, translation 5 and height 2 give a strip from 203 to 205.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        // Restoring drops the clip so later drawing on the canvas is not confined to the padding
        // area.
        canvas.restore();
    }

    /**
     * 绘制横向分割线
     * 
     * @param canvas 画布
     * @param parent 父视图
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The strip fills the last mDividerHeight pixels at the right edge of the decorated
            // bounds, moved by the child's horizontal translation.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    public void setDrawable(int color) {
        // Builds a new ColorDrawable instead of recoloring the old one; it is used from the next
        // draw.
        mDivider = new ColorDrawable(color);
    }

    public void setStartShowIndex(int startIndex) {
        // Read only by getItemOffsets, which stops reserving space for items before this adapter
        // position.
        this.mStartShowIndex = startIndex;
    }
}
