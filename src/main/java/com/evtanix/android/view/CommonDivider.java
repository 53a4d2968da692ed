/*
 * A RecyclerView decoration that leaves a gap of mDividerHeight after each item and paints a
 * ColorDrawable into that gap. The gap is at the bottom in vertical mode and at the right in
 * horizontal mode. getItemOffsets and both draw loops use isDividerShown, so items that get no gap
 * are also never painted. When the parent clips to padding, the canvas is clipped to the padded
 * area. Fields are read at each layout and draw, so setter changes apply on the next pass.
 */
package com.evtanix.android.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class CommonDivider extends RecyclerView.ItemDecoration {

    public Drawable mDivider;
    /**
     * Any value other than LinearLayout.VERTICAL is treated as horizontal.
     */
    public int mOrientation = LinearLayout.VERTICAL;
    /**
     * Thickness in pixels. It is used both as the reserved offset and as the painted size.
     */
    public int mDividerHeight = DIVIDER_HEIGHT_DEFAULT;

    public static final int DIVIDER_HEIGHT_DEFAULT = 1;
    public static final int DIVIDER_HEIGHT_INVAILD = 0;

    /**
     * Reused for every child so the draw loops allocate nothing.
     */
    public final Rect mBounds = new Rect();
    /**
     * An inset at both ends of each divider, applied only in vertical mode.
     */
    public int mDividerPadding;
    public boolean mIsNeedLast = true;
    /**
     * Defaults to 0, so dividers start at the first item.
     */
    public int mStartShowIndex;

    public CommonDivider(int height, int color) {
        // A height of 0 or less falls back to 1, so passing 0 still gives a 1px divider.
        if (height <= 0) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = height;
        }
        mDivider = new ColorDrawable(color);
    }

    public CommonDivider(int orientation, int height, int color) {
        if (height <= 0) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = height;
        }
        mOrientation = orientation;
        mDivider = new ColorDrawable(color);
    }

    public CommonDivider(int orientation, int height, int color, int dividerPadding) {
        if (height <= 0) {
            mDividerHeight = DIVIDER_HEIGHT_DEFAULT;
        } else {
            mDividerHeight = height;
        }
        mOrientation = orientation;
        mDividerPadding = dividerPadding;
        mDivider = new ColorDrawable(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager, nothing is drawn; drawHorizontal also calls the layout manager
        // directly.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (mOrientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Items before mStartShowIndex, and the last item unless mIsNeedLast, get no offset, and
        // the draw loops below draw no divider for them.
        if (!isDividerShown(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (mOrientation == LinearLayout.VERTICAL) {
                // The bottom offset pushes the next item down by mDividerHeight, leaving the strip
                // that drawVertical fills.
                outRect.set(0, 0, 0, mDividerHeight);
            } else {
                outRect.set(0, 0, mDividerHeight, 0);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {

        canvas.save();
        final int left;
        final int right;
        // With clipping, dividers span only the padded width, and parts scrolled into the top or
        // bottom padding are clipped.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // With width 1080, no parent padding and mDividerPadding 16, the divider spans 16 to 1064.
        final int dividerLeft = left + mDividerPadding;
        final int dividerRight = right - mDividerPadding;
        // Children whose adapter position got no offset in getItemOffsets are skipped.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!isDividerShown(parent, child)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Decorated bounds include the bottom offset, so the divider fills exactly the
            // reserved strip. Adding translationY keeps it attached to an item during animation.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - mDividerHeight;
            mDivider.setBounds(dividerLeft, top, dividerRight, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Unlike drawVertical, this ignores mDividerPadding.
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
            if (!isDividerShown(parent, child)) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // This mirrors the vertical case: the right edge of the decorated bounds plus
            // translationX marks the end of the reserved strip.
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private boolean isDividerShown(RecyclerView parent, View child) {
        // A child with no adapter position gets -1. That is below the default start index 0, so it
        // gets no divider.
        final int position = parent.getChildAdapterPosition(child);
        if (position < mStartShowIndex) {
            return false;
        }
        // With 5 items and mIsNeedLast false, position 4 gets no offset and no divider.
        return mIsNeedLast || position != parent.getAdapter().getItemCount() - 1;
    }

    public void setIsNeedLast(boolean isNeedLast) {
        mIsNeedLast = isNeedLast;
    }

    public void setStartShowIndex(int startShowIndex) {
        mStartShowIndex = startShowIndex;
    }

    /**
     * 修改分隔线的颜色
     *
     * @param color
     */
    public void setDrawable(int color) {
        // Replaces the drawable; the new colour is used on the next draw.
        this.mDivider = new ColorDrawable(color);
    }
}
