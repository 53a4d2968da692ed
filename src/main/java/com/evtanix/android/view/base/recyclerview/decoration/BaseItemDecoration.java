/*
 * An abstract RecyclerView decoration that reserves space around items and draws up to four
 * divider drawables beside each visible child. A subclass decides the dividers in getDivider and
 * the space in getItemOffsetsImpl. Before either runs, the base class builds a SpanSizeHelper that
 * fits the RecyclerView's layout manager, and it rebuilds that helper when the manager instance
 * changes. onDraw then asks getDivider for every attached child and draws the left, top, right and
 * bottom slots around the child's edges and margins.
 */
package com.evtanix.android.view.base.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import unnamed.DrawableBuilder;
import unnamed.QuadSlots;

/**
 * RecyclerView的分隔符
 */
public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Becomes true after the first helper is built. A later change of layout manager is caught by
     * comparing instances, not through this flag.
     */
    public boolean setup;
    /**
     * Raw helper shared by the offset pass and the draw pass. It is null until the first
     * getItemOffsets or onDraw call.
     */
    public SpanSizeHelper spanSizeLookupHelper;

    /**
     * Returns true when the caller should skip its work. generateSpanSizeLookupHelper either
     * returns true or throws, so after a build this returns false, and an unsupported manager
     * throws out of getItemOffsets or onDraw.
     */
    private boolean checkSpanSizeLookupHelper(@NonNull RecyclerView parent) {
        // 第一次setup或者创建后LayoutManager变化时，重新setup
        if (!setup) {
            setup = generateSpanSizeLookupHelper(parent.getLayoutManager());
            return !setup;
        } else if (parent.getLayoutManager() != spanSizeLookupHelper.getLayoutManager()) {
            setup = generateSpanSizeLookupHelper(parent.getLayoutManager());
            return !setup;
        }
        return false;
    }

    /**
     * Band below the child's bottom margin, resourceId pixels thick. Its horizontal run is inset
     * by paddingLeft at the left and paddingTop at the right. Example: child left 0, right 300,
     * bottom 200, margin 0, paddingLeft 16, resourceId 2 gives the main drawable at 16..300 by
     * 200..202, and startDrawable fills 0..16.
     */
    private void drawBottom(@NonNull Canvas canvas, @NonNull DrawableBuilder builder, @NonNull View child, @NonNull RecyclerView.LayoutParams params) {
        int startArcLeft = child.getLeft() + builder.paddingLeft;
        int startArcRight = child.getRight() - builder.paddingTop;
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + builder.resourceId;
        builder.drawable.setBounds(
                startArcLeft,
                top,
                startArcRight,
                bottom);
        builder.drawable.draw(canvas);
        // At most one inset is filled, and the start side wins when both paddings are positive.
        if (builder.paddingLeft > 0) {
            drawDrawable(canvas, builder.startDrawable, child.getLeft(), top, startArcLeft, bottom);
        } else if (builder.paddingTop > 0) {
            drawDrawable(canvas, builder.endDrawable, startArcRight, top, child.getRight(), bottom);
        }
    }

    /**
     * 画分割线
     *
     * @param canvas 画布
     * @param parent RecyclerView
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {
        // Nothing is drawn until a helper exists for the current layout manager.
        if (checkSpanSizeLookupHelper(parent)) return;
        int childCount = parent.getChildCount();

        // Only attached children are visited, so dividers are redrawn per visible item on every
        // frame.
        for (int index = 0; index < childCount; index++) {
            View childView = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Drawing passes the adapter position, while the offset path gets its position from
            // helper.getPosition, which is the layout manager's position.
            int position = params.getViewAdapterPosition();
            QuadSlots decorationParamPosition = getDivider(childView, parent, position, spanSizeLookupHelper);

            // Slots map first to left, second to top, third to right and fourth to bottom. A null
            // slot means no divider on that side.
            if (decorationParamPosition.first != null) {
                drawLeft(canvas, decorationParamPosition.first, childView, params);
            }
            if (decorationParamPosition.second != null) {
                drawTop(canvas, decorationParamPosition.second, childView, params);
            }
            if (decorationParamPosition.third != null) {
                drawRight(canvas, decorationParamPosition.third, childView, params);
            }
            if (decorationParamPosition.fourth != null) {
                drawBottom(canvas, decorationParamPosition.fourth, childView, params);
            }
        }
    }

    /**
     * A null drawable is skipped, so an inset with no start or end drawable leaves its gap
     * unpainted.
     */
    private void drawDrawable(@NonNull Canvas canvas, @Nullable Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left,
                    top,
                    right,
                    bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Vertical band ending at the child's left edge minus its left margin and extending leftward
     * by resourceId. Its vertical run is inset by paddingLeft at the top and paddingTop at the
     * bottom.
     */
    private void drawLeft(@NonNull Canvas canvas, @NonNull DrawableBuilder builder, @NonNull View child, @NonNull RecyclerView.LayoutParams params) {
        int startArcTop = child.getTop() + builder.paddingLeft;
        int startArcBottom = child.getBottom() - builder.paddingTop;
        int right = child.getLeft() - params.leftMargin;
        int left = right - builder.resourceId;
        builder.drawable.setBounds(
                left,
                startArcTop,
                right,
                startArcBottom);
        builder.drawable.draw(canvas);
        if (builder.paddingLeft > 0) {
            drawDrawable(canvas, builder.startDrawable, left, child.getTop(), right, startArcTop);
        } else if (builder.paddingTop > 0) {
            drawDrawable(canvas, builder.endDrawable, left, startArcBottom, right, child.getBottom());
        }
    }

    /**
     * Mirror of drawLeft: the band starts after the right margin and extends rightward by
     * resourceId.
     */
    private void drawRight(@NonNull Canvas canvas, @NonNull DrawableBuilder builder, @NonNull View child, @NonNull RecyclerView.LayoutParams params) {
        int startArcTop = child.getTop() + builder.paddingLeft;
        int startArcBottom = child.getBottom() - builder.paddingTop;

        int left = child.getRight() + params.rightMargin;
        int right = left + builder.resourceId;

        builder.drawable.setBounds(
                left,
                startArcTop,
                right,
                startArcBottom);
        builder.drawable.draw(canvas);
        if (builder.paddingLeft > 0) {
            drawDrawable(canvas, builder.startDrawable, left, child.getTop(), right, startArcTop);
        } else if (builder.paddingTop > 0) {
            drawDrawable(canvas, builder.endDrawable, left, startArcBottom, right, child.getBottom());
        }
    }

    /**
     * Mirror of drawBottom: the band ends at the child's top minus its top margin and grows upward
     * by resourceId.
     */
    private void drawTop(@NonNull Canvas canvas, @NonNull DrawableBuilder builder, @NonNull View child, @NonNull RecyclerView.LayoutParams params) {
        int startArcLeft = child.getLeft() + builder.paddingLeft;
        int startArcRight = child.getRight() - builder.paddingTop;
        int bottom = child.getTop() - params.topMargin;
        int top = bottom - builder.resourceId;
        builder.drawable.setBounds(
                startArcLeft,
                top,
                startArcRight,
                bottom);
        builder.drawable.draw(canvas);
        if (builder.paddingLeft > 0) {
            drawDrawable(canvas, builder.startDrawable, child.getLeft(), top, startArcLeft, bottom);
        } else if (builder.paddingTop > 0) {
            drawDrawable(canvas, builder.endDrawable, startArcRight, top, child.getRight(), bottom);
        }
    }


    /**
     * 依据LayoutManager创建SpanSizeHelper
     * 它定义了Item所占的列数
     * 和Item在它的组中的位置
     *
     * @param manager RecyclerView.LayoutManager
     * @return 创建成功时返回true
     */
    @SuppressWarnings("all")
    private boolean generateSpanSizeLookupHelper(RecyclerView.LayoutManager manager) {
        // GridLayoutManager extends LinearLayoutManager, so the Grid test has to come before the
        // Linear test, or grids would get the single-span helper.
        if (manager instanceof GridLayoutManager) {
            spanSizeLookupHelper = new GridSpanSizeLookupHelper((GridLayoutManager) manager);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanSizeLookupHelper = new StaggeredGridSpanSizeLookupHelper((StaggeredGridLayoutManager) manager);
        } else if (manager instanceof LinearLayoutManager) {
            spanSizeLookupHelper = new LinearSpanSizeLookupHelper((LinearLayoutManager) manager);
        } else {
            // A null layout manager fails every instanceof test and also ends up here.
            throw new UnsupportedOperationException("the " + BaseItemDecoration.class.getName() + " can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager or LinearLayoutManager");
        }
        return true;
    }

    /**
     * Each side's inset equals that side's divider thickness, or 0 when its slot is null, so a
     * child gets room for all four dividers.
     */
    private void setDefaultItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull SpanSizeHelper spanSizeLookupHelper) {
        int position = spanSizeLookupHelper.getPosition(child);
        QuadSlots decorationParamPosition = getDivider(child, parent, position, spanSizeLookupHelper);
        outRect.left = getDecorationParamWidth(decorationParamPosition.first, 0);
        outRect.top = getDecorationParamWidth(decorationParamPosition.second, 0);
        outRect.right = getDecorationParamWidth(decorationParamPosition.third, 0);
        outRect.bottom = getDecorationParamWidth(decorationParamPosition.fourth, 0);
    }

    /**
     * Must return non-null slots. It runs once per child on each draw and again for each offset
     * query, so it should stay cheap.
     */
    @NonNull
    public abstract QuadSlots getDivider(@NonNull View childView, @NonNull RecyclerView parent, int adapterPosition, @NonNull SpanSizeHelper helper);

    /**
     * 获取分隔符的宽度，分隔符为null时返回默认值
     *
     * @param drawable 分隔符参数
     * @param radix    默认值
     * @return 宽度
     */
    public int getDecorationParamWidth(DrawableBuilder drawable, int radix) {
        // The width is the builder's resourceId field, the same value the draw methods add to the
        // child's edges.
        return null != drawable ? drawable.resourceId : radix;
    }

    /**
     * Called only once a helper exists for the current manager. The implementation fills outRect
     * with that helper.
     */
    public abstract void getItemOffsetsImpl(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull SpanSizeHelper spanSizeLookupHelper);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // When skipped, outRect is returned as RecyclerView passed it.
        if (checkSpanSizeLookupHelper(parent)) return;
        getItemOffsetsImpl(outRect, view, parent, state, spanSizeLookupHelper);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDraw paints beneath the children, so dividers show only in the gaps that the offsets
        // reserve.
        drawDividers(canvas, parent);
    }

    /**
     * Gives subclasses one view of span count, span index, span size and orientation across grid,
     * staggered and linear managers.
     */
    public static abstract class SpanSizeHelper<E extends RecyclerView.LayoutManager> {

        public E layoutManager;

        public SpanSizeHelper(E manager) {
            this.layoutManager = manager;
        }

        public E getLayoutManager() {
            return layoutManager;
        }

        /**
         * The position comes from the layout manager, not from the adapter.
         */
        public int getPosition(View child) {
            return layoutManager.getPosition(child);
        }

        /**
         * Number of columns in a vertical layout, or of rows in a horizontal one.
         */
        public abstract int getSpanCount();

        /**
         * Zero-based span where the child starts.
         */
        public abstract int getSpanIndex(View child);

        /**
         * Number of spans the child covers.
         */
        public abstract int getSpanSize(View child);

        /**
         * 获取布局的方向，横向还是竖向
         *
         * @return int
         */
        public abstract int getOrientation();

    }
}
