/*
 * Arranges stock tiles in a two-column grid inside a RelativeLayout. setmStockInfos stores the
 * list, and updateItems then reuses existing children by position, creates any missing tiles with
 * grid rules, and removes extras. onZDFDataRecived copies new change values into the stored stocks
 * and then refreshes the tiles. Each tile gets the id STOCKID + index, and the layout rules of
 * later tiles refer to these ids. initTheme invalidates the tiles so they redraw with the current
 * theme colors.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.component.yidong.YidongStockInfo;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ThemeChangeListener;

public class YdStockListView extends RelativeLayout implements ThemeChangeListener {

    /**
     * Base id: tile i gets STOCKID + i, which the BELOW and RIGHT_OF rules refer to.
     */
    public static final int STOCKID = 10000001;


    /**
     * The caller's list is held directly, and onZDFDataRecived changes its elements in place.
     */
    public ArrayList<YidongStockInfo> mStockInfos;

    public YdStockListView(Context context) {
        super(context);
    }

    public YdStockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YdStockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private YdStockInfoView getStockInfoView(boolean isLeft, int width, int index) {
        YdStockInfoView stockItem = new YdStockInfoView(getContext());
        RelativeLayout.LayoutParams itemLayoutParm = new RelativeLayout.LayoutParams(width,
                LayoutParams.WRAP_CONTENT);
        if (isLeft) {
            itemLayoutParm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Indexes 0 and 1 form the top row; later tiles sit below the tile two places back, so
        // index 5 goes below STOCKID + 3, with a top margin.
        if (index == 0 || index == 1) {
            itemLayoutParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            itemLayoutParm.addRule(
                    RelativeLayout.BELOW,
                    STOCKID + index - 2);
            itemLayoutParm.topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_margintop);
        }
        // Odd indexes form the right column and sit to the right of the previous tile, so index 3
        // is right of STOCKID + 2, with a left margin.
        if ((index + 1) % 2 == 0) {
            itemLayoutParm.addRule(RelativeLayout.RIGHT_OF,
                    STOCKID + index - 1);
            itemLayoutParm.leftMargin = getResources()
                    .getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_marginleft);
        }
        stockItem.setLayoutParams(itemLayoutParm);
        // Setting the id is what lets later tiles anchor to this one.
        stockItem.setId(STOCKID + index);

        return stockItem;
    }

    private void updateItems() {
        // A null or empty list clears every tile.
        if (mStockInfos == null || mStockInfos.size() == 0) {
            removeAllViews();
            return;
        }
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_width);
        int count = getChildCount();
        int size = mStockInfos.size();
        for (int i = 0; i < size; i++) {
            YidongStockInfo indu = mStockInfos.get(i);
            // A child already at this position is reused and only gets its data and index updated.
            if (i < count) {
                View childItem = getChildAt(i);
                if (childItem instanceof YdStockInfoView) {
                    ((YdStockInfoView) childItem).setmStockInfo(indu);
                    ((YdStockInfoView) childItem).setmIndex(i);
                } else {
                    throw new IllegalArgumentException("child is not PanKouIndustryItem ");
                }
            } else {
                boolean isLeft = i % 2 == 0;
                YdStockInfoView stockInfoView = getStockInfoView(isLeft, itemWidth, i);
                if (stockInfoView != null) {
                    stockInfoView.setmStockInfo(indu);
                    stockInfoView.setmIndex(i);
                    // Added at position i so child order matches list order, which the reuse by
                    // position above depends on.
                    addView(stockInfoView, i);
                }
            }
        }
        // Drops leftover tiles from a longer earlier list; with 6 children and 4 stocks, it
        // removes 2 views starting at position 4.
        if (size < count && size > 0) {
            removeViews(size, count - size);
        }
    }

    public void initTheme() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View chidl = getChildAt(i);
            if (chidl != null && chidl instanceof YdStockInfoView) {
                // Tiles read their colors from ThemeManager in onDraw, so a redraw is enough to
                // apply a theme change.
                chidl.invalidate();
            }
        }
    }

    /**
     * 更新涨跌幅数据
     *
     * @param stockInfos
     */
    @Override
    public void onZDFDataRecived(ArrayList<YidongStockInfo> stockInfos) {
        // An empty update leaves the current values unchanged.
        if (stockInfos == null || stockInfos.size() == 0) {
            return;
        }
        if (mStockInfos != null && mStockInfos.size() != 0) {
            // Each stored stock takes its value and color from the first matching incoming entry;
            // stored stocks with no match keep their old values, and incoming entries with no
            // stored match are dropped.
            for (YidongStockInfo ss : mStockInfos) {
                for (YidongStockInfo si : stockInfos) {
                    if (ss.isSameStockInfo(si)) {
                        ss.mZDFValue = si.mZDFValue;
                        ss.mZDFColor = si.mZDFColor;
                        break;
                    }
                }
            }
            // Pushes the merged values into the tiles; setmStockInfo invalidates each one.
            updateItems();
        }
    }

    /**
     * @param mStockInfos 要设置的 mStockInfos
     */
    public void setmStockInfos(ArrayList<YidongStockInfo> mStockInfos) {
        this.mStockInfos = mStockInfos;
        updateItems();
    }
}
