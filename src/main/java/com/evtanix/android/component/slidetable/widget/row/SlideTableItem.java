/*
 * Builds one body row of the table and snaps its horizontal slide position. setData clears both
 * containers, then creates one cell per column through the layout manager. Each cell goes into the
 * fixed or the sliding container depending on whether its index is below getFixColumnNum.
 * onSliding scrolls only the sliding container. onPreIdle rounds the resting offset to a whole
 * column unless the table view reports ismShowAllDataByAdjustLocal.
 */
package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.slidetable.impl.NormalColumnInfo;
import com.evtanix.android.component.slidetable.widget.cell.SlideTableItemCell;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.SlideTableLayoutManager;
import unnamed.TableModel;

public class SlideTableItem extends SlideTableRow {

    public SlideTableItem(Context context) {
        this(context, null);
    }

    public SlideTableItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTableItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cell size is the fixed width or the per-column slide width, chosen by the fixed count,
     * with the table's item height as its height. A NormalColumnInfo with a nonzero data id uses
     * its own column width instead.
     */
    public View createItemCell(TableModel tableModel, int row, int column) {
        int fixColumnNum = mSlideTableView.getFixColumnNum();
        int fixColumnWidth = mSlideTableView.getCalculatedFixColumnWidth();
        int otherColumnWidth = mSlideTableView.getCalculatedSlideColumnWidth(column);
        int itemHeight = mSlideTableView.getItemHeight();
        List<ColumnInfo> columnInfoList = mSlideTableView.getColumnInfoList();
        SlideTableLayoutManager slideTableLayoutManager = mSlideTableView.getLayoutManager();
        LinearLayout.LayoutParams lp = column < fixColumnNum ? new LinearLayout.LayoutParams(fixColumnWidth, itemHeight) :
                new LinearLayout.LayoutParams(otherColumnWidth, itemHeight);
        View view = null;
        // Without a model or a column list, the cell is a blank View of the computed size, so the
        // row still lays out.
        if(tableModel != null && columnInfoList != null) {
            ColumnInfo columnInfo = columnInfoList.get(column);
            if(columnInfo != null) {
                if(columnInfo instanceof NormalColumnInfo) {
                    NormalColumnInfo columnInfo1 = (NormalColumnInfo) columnInfo;
                    int dataId = columnInfo1.getDataid();
                    if(dataId != 0) {
                        lp = column < fixColumnNum ? new LinearLayout.LayoutParams(columnInfo1.getColumnWidth(), itemHeight) :
                                new LinearLayout.LayoutParams(columnInfo1.getColumnWidth(), itemHeight);
                    }
                }
                // The column's item type decides which view is generated; only views implementing
                // SlideTableItemCell receive the data.
                view = slideTableLayoutManager.generateItemView(getContext(), columnInfo.getItemType());
                if(view instanceof SlideTableItemCell) {
                    ((SlideTableItemCell) view).setData(tableModel, columnInfo, row, column, column < fixColumnNum);
                }
            }
        }
        if(view == null) {
            view = new View(getContext());
        }
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public int onPreIdle(int slidingDistance) {
        if(mSlideTableView.ismShowAllDataByAdjustLocal()) {
            return slidingDistance;
        }
        // Snaps to the nearest multiple of the slide column width. With a width of 100, a distance
        // of 260 gives index 2 and remainder 60, which is more than 50, so it returns 300. A
        // distance of 240 returns 200, and a remainder of exactly 50 rounds down.
        int measureWidth = mSlideTableView.getCalculatedSlideColumnWidth();
        int index = slidingDistance / measureWidth;
        int offset = slidingDistance % measureWidth;
        if(offset > measureWidth / 2) {
            index += 1;
            return index * measureWidth;
        } else {
            return index * measureWidth;
        }
    }

    @Override
    public void onSliding(int slidingOffset) {
        mSlideView.scrollTo(slidingOffset, 0);
    }

    public void setData(@Nullable TableModel tableModel, int row) {
        // Clearing happens before the null check so a recycled row shows no stale cells when it is
        // given no model.
        mFixView.removeAllViews();
        mSlideView.removeAllViews();
        if(tableModel == null) {
            return;
        }
        int offset = mSlideTableView.getFixColumnNum();
        List<ColumnInfo> columnInfoList = mSlideTableView.getColumnInfoList();
        if(columnInfoList != null) {
            for(int i = 0; i < columnInfoList.size(); i++) {
                if(i < offset) {
                    mFixView.addView(createItemCell(tableModel, row, i));
                } else {
                    mSlideView.addView(createItemCell(tableModel, row, i));
                }
            }
        }
    }
}
