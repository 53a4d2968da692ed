/*
 * Adds colored divider spacing between RecyclerView items, choosing per view type between a shared
 * default divider and styles built by registered factories. getItemOffsetsImpl asks getDivider for
 * a QuadSlots whose third slot sizes the gap between columns and whose fourth slot sizes the
 * bottom gap, then spreads the column gap across the items of a row. getDivider marks each item as
 * being in the first and/or last row of its run of same-typed items, using the span index and span
 * size from the helper. Colors become ColorDrawables held in a cache keyed by color, and each
 * factory's styles are built on first use for a view type and then reused.
 */
package com.evtanix.android.view.base.recyclerview.decoration.divider;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration;

import unnamed.DrawableBuilder;
import unnamed.LayoutManagerFactory;
import unnamed.QuadSlots;
import unnamed.StyleBuilder;

public class ColorDividerItemDecoration extends BaseItemDecoration {


    public static final String TAG = "ColorDividerItemDecoration";
    public final int MODE_NONE = 0;
    /**
     * These are separate bits, so an item in both the first and last row carries MODE_SINGLE,
     * which the equality checks in getDivider match as neither FIRST nor LAST.
     */
    public final int MODE_FIRST = 0x00000001;
    public final int MODE_LAST = 0x00000010;
    public final int MODE_SINGLE = MODE_FIRST | MODE_LAST;

    /**
     * Factories are keyed by view type; the two style arrays below keep what each factory
     * returned, so a factory is not asked again once its style is stored.
     */
    public final SparseArray<LayoutManagerFactory> mTypeColorFactories = new SparseArray<>();
    public final SparseArray<StyleBuilder> mColorDividerVerticals = new SparseArray<>();
    public final SparseArray<StyleBuilder> mColorDividerHorizontals = new SparseArray<>();
    /**
     * Keyed by ARGB color, so every use of one color shares a single ColorDrawable.
     */
    public final SparseArray<Drawable> mColorDrawableCache = new SparseArray<>();
    /**
     * Returned unchanged for the final item, for calls without an adapter and for view types with
     * no registered factory; its fourth slot also supplies the bottom divider for last-row items
     * of registered types.
     */
    public QuadSlots mDividerItem;

    public ColorDividerItemDecoration() {
        // Assigns no DrawableBuilder to any slot of the default divider.
        mDividerItem = new QuadSlots();
    }

    public ColorDividerItemDecoration(@ColorInt int color, int dividerHeight) {
        if (mColorDrawableCache.get(color) == null) {
            mColorDrawableCache.put(color, new ColorDrawable(color));
        }
        // The third and fourth slots get separate builders sharing one cached drawable and the
        // same size, so the column gap and the bottom gap both equal dividerHeight; the first two
        // slots stay null.
        mDividerItem = new QuadSlots();
        mDividerItem.first = null;
        mDividerItem.second = null;
        mDividerItem.third = new DrawableBuilder(mColorDrawableCache.get(color), dividerHeight);
        mDividerItem.fourth = new DrawableBuilder(mColorDrawableCache.get(color), dividerHeight);
    }

    /**
     * 按照样式生成分隔符参数
     *
     * @return DrawableBuilder
     */
    @NonNull
    private DrawableBuilder getDecorationParam(@NonNull StyleBuilder style) {
        // 生成一个新的分隔符
        DrawableBuilder decorationParam;
        // 先从缓存中读取颜色Drawable，没有则生成
        if (mColorDrawableCache.get(style.fillColor) == null) {
            mColorDrawableCache.put(style.fillColor, new ColorDrawable(style.fillColor));
        }
        // A shadowed style gets only the fill here; getDivider later copies its height or radius
        // into the third slot, for first-row or last-row items only.
        if (style.hasShadow) {
            decorationParam = new DrawableBuilder(mColorDrawableCache.get(style.fillColor), style.width);
        } else {
            // startDrawable的宽度等于paddingLeft
            // endDrawable的宽度等于paddingTop
            decorationParam = new DrawableBuilder(mColorDrawableCache.get(style.fillColor), style.width)
                    .setPaddingLeft(style.height).setStartDrawable(mColorDrawableCache.get(style.strokeColor))
                    .setPaddingTop(style.radius).setEndDrawable(mColorDrawableCache.get(style.strokeColor));
        }
        // A stroke color of zero means no stroke; otherwise its drawable is cached and set on both
        // ends, replacing any end drawables set above.
        if (style.strokeColor != 0) {
            if (mColorDrawableCache.get(style.strokeColor) == null) {
                mColorDrawableCache.put(style.strokeColor, new ColorDrawable(style.strokeColor));
            }
            decorationParam
                    .setStartDrawable(mColorDrawableCache.get(style.strokeColor))
                    .setEndDrawable(mColorDrawableCache.get(style.strokeColor));
        }

        // Each call returns a new builder, so getDivider can change its paddings without touching
        // other items or the cached styles.
        return decorationParam;
    }

    /**
     * 设置默认的分隔线
     *
     * @param drawable Drawable
     */
    private void setDefaultDivider(@NonNull Drawable drawable) {
        if (mDividerItem == null) {
            mDividerItem = new QuadSlots();
        }
        mDividerItem.first = null;
        mDividerItem.second = null;
        // The third slot takes the drawable's intrinsic width and the fourth its intrinsic height.
        mDividerItem.third = new DrawableBuilder(drawable, drawable.getIntrinsicWidth());
        mDividerItem.fourth = new DrawableBuilder(drawable, drawable.getIntrinsicHeight());
    }

    @NonNull
    @Override
    public QuadSlots getDivider(@NonNull View childView, @NonNull RecyclerView parent, int adapterPosition, @NonNull SpanSizeHelper helper) {
        QuadSlots itemDivider = mDividerItem;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last item gets the shared default, so it never uses a registered style.
        if (adapter == null || adapterPosition + 1 == adapter.getItemCount()) return itemDivider;

        int spanSize = helper.getSpanSize(childView);
        // A span size of zero would make the divisions below divide by zero.
        if (spanSize == 0) {
            return itemDivider;
        }

        int itemCount = adapter.getItemCount();
        int itemViewType = adapter.getItemViewType(adapterPosition);


        // 当前Item在它的组（组的意思是一行或一列的Item，数量从0开始）中的第几个位置
        int indexGroup = helper.getSpanIndex(childView) / spanSize;

        // 判断自己在队列中的位置类型
        // 第一个Item和最后一个Item需要单独处理，这里首先排除掉第一个Item的情况
        int itemPosition = MODE_NONE;
        if (adapterPosition != 0) {
            // Steps back past the items before this one in its row to the previous row. With 3
            // spans, span size 1, position 4 at span index 1: 4 - 1 - 1 = 2, which is the last
            // item of the row above.
            int spacingFirst = adapterPosition - 1 - indexGroup;
            if (spacingFirst < 0 || adapter.getItemViewType(spacingFirst) != itemViewType) {
                // 则说明该Item位于同类型队列的第一组
                itemPosition = itemPosition | MODE_FIRST;
            }
        } else {
            itemPosition = itemPosition | MODE_FIRST;
        }

        // 判断该Item是否位于同类型队列的最后一组
        int spacingCount = helper.getSpanCount() / spanSize;
        // Steps forward to the first item of the next row: position 4 at index 1 with 3 per row
        // gives 4 + 3 - 1 = 6. The row is last if that position is out of range or holds another
        // type.
        if (adapterPosition + 1 == itemCount
                || adapterPosition + spacingCount - indexGroup >= itemCount
                || adapter.getItemViewType(adapterPosition + spacingCount - indexGroup) != itemViewType) {
            itemPosition = itemPosition | MODE_LAST;
        }

        // 如果是自定义的布局则直接使用自定义的布局
        LayoutManagerFactory factory = mTypeColorFactories.get(itemViewType);
        if (factory != null) {
            StyleBuilder groupStyle = mColorDividerVerticals.get(itemViewType);
            if (groupStyle == null) {
                groupStyle = factory.createVertical(parent);
                mColorDividerVerticals.put(itemViewType, groupStyle);
            }
            DrawableBuilder groupBuilder = getDecorationParam(mColorDividerVerticals.get(itemViewType));

            StyleBuilder itemStyle = mColorDividerHorizontals.get(itemViewType);
            if (itemStyle == null) {
                itemStyle = factory.createHorizontal(parent);
                mColorDividerHorizontals.put(itemViewType, itemStyle);
            }
            DrawableBuilder itemBuilder = getDecorationParam(itemStyle);
            // Only a pure last-row item takes the default bottom divider; a MODE_SINGLE item keeps
            // the type's horizontal style.
            if (itemPosition == MODE_LAST) {
                itemDivider = new QuadSlots(null, null, groupBuilder, mDividerItem.fourth);
            } else {
                itemDivider = new QuadSlots(null, null, groupBuilder, itemBuilder);
            }

            // These equality tests skip MODE_SINGLE items, which get neither padding.
            if (groupStyle.hasShadow) {
                if (itemPosition == MODE_FIRST) {
                    itemDivider.third.paddingLeft = groupStyle.height;
                } else if (itemPosition == MODE_LAST) {
                    itemDivider.third.paddingTop = groupStyle.radius;
                }
            }
        }

        return itemDivider;
    }

    @Override
    public void getItemOffsetsImpl(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull SpanSizeHelper spanSizeLookupHelper) {
        if (parent.getAdapter() == null) return;
        // 当前Item的位置
        int adapterPosition = spanSizeLookupHelper.getPosition(view);
        // 总的Item数量
        int itemCount = parent.getAdapter().getItemCount();
        // 列数（或者横向的行数
        int spanCount = spanSizeLookupHelper.getSpanCount();
        // 该View占的宽度（列数
        int spanSize = spanSizeLookupHelper.getSpanSize(view);
        // 当前Item的spanIndex
        int indexInGroup = spanSizeLookupHelper.getSpanIndex(view);

        // 获取分隔符的宽高参数
        QuadSlots decorationParamPosition = getDivider(view, parent, adapterPosition, spanSizeLookupHelper);
        // The fourth slot sets the bottom offset and the third the gap between columns.
        int dividerHeight = getDecorationParamWidth(decorationParamPosition.fourth, 0);
        int dividerWidth = getDecorationParamWidth(decorationParamPosition.third, 0);

        // Number of items of this span size that fit in one row.
        int spanCountInGroup = spanCount / spanSize;
        // 只布局底部和左右间距，最后一行的bottom为0
        outRect.top = 0;
        // Last-row test: with 10 items and 3 spans, only position 9 gets no bottom offset.
        if (spanSize == spanCount) {
            // 当item占满一整行时，只有最后一个item的bottom为0
            outRect.bottom = itemCount - adapterPosition - 1 == 0 ? 0 : dividerHeight;
        } else {
            outRect.bottom = adapterPosition + spanCountInGroup - indexInGroup / spanSize >= itemCount ? 0 : dividerHeight;
        }
        // 每个条目分摊的分隔符宽度
        int itemPadding = (spanCountInGroup - 1) * dividerWidth / spanCountInGroup;
        // 按组内位置分配左右间距
        outRect.left = 0 + indexInGroup / spanSize * (dividerWidth - itemPadding);
        // The column gap is split so each item's left plus right equals itemPadding. With 3 per
        // row and a 30 px gap, itemPadding is 20: index 0 gives 0 and 20, index 1 gives 10 and 10,
        // index 2 gives 20 and 0, so each gap between neighbours is 30. Integer division drops any
        // remainder.
        outRect.right = itemPadding - outRect.left;

    }

    /**
     * 为指定的viewType注册分隔符样式
     *
     * @param dataObserverSize item的viewType
     * @param clz              该类型的分隔符样式工厂
     */
    public void registerTypeDrawable(int dataObserverSize, LayoutManagerFactory clz) {
        // The first argument is the view type used as the key. A later call for the same type
        // replaces the factory, but getDivider calls a factory only while no style is stored for
        // that type.
        mTypeColorFactories.put(dataObserverSize, clz);
    }
}
