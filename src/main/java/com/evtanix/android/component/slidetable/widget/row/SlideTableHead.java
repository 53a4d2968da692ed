/*
 * Builds the header row by turning each column in the attached SlideTableView's column list into a
 * head cell. The first getFixColumnNum cells go into the fixed container and the rest into the
 * sliding container. notifyDataSetChanged rebuilds every cell and must run after
 * onAttachedToSlideTableView has set the table view, because each step reads column counts, widths
 * and the layout manager from it.
 */
package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.slidetable.impl.NormalColumnInfo;
import com.evtanix.android.component.slidetable.widget.SlideTableView;
import com.evtanix.android.component.slidetable.widget.cell.SlideTableHeadCell;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.SlideTableLayoutManager;

/**
 * title部分
 */
public class SlideTableHead extends SlideTableRow {

    public ImageView mIvArrow;

    public SlideTableHead(Context context) {
        this(context, null);
    }

    public SlideTableHead(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTableHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateViews() {
        int fixNum = mSlideTableView.getFixColumnNum();
        List<ColumnInfo> columnInfoList = mSlideTableView.getColumnInfoList();
        // A null column list counts as zero columns, which leaves the header empty.
        int columnNum = columnInfoList == null ? 0 : columnInfoList.size();
        // Both containers are emptied first so a rebuild replaces the old cells instead of adding
        // a second set.
        mFixView.removeAllViews();
        mSlideView.removeAllViews();
        for(int i = 0; i < columnNum; i++) {
            if(i < fixNum) {
                mFixView.addView(createHeadCell(columnInfoList.get(i), i));
            } else {
                mSlideView.addView(createHeadCell(columnInfoList.get(i), i));
            }
        }
    }

    /**
     * The width is the table view's fixed width for fixed columns and its per-index slide width
     * for the others. A NormalColumnInfo with a nonzero data id overrides this with its own column
     * width. For example, with 2 fixed columns, index 1 gets the fixed width and index 2 gets the
     * slide width for index 2.
     */
    public View createHeadCell(ColumnInfo columnInfo, int index) {
        int fixColumnNum = mSlideTableView.getFixColumnNum();
        int fixColumnWidth = mSlideTableView.getCalculatedFixColumnWidth();
        int otherColumnWidth = mSlideTableView.getCalculatedSlideColumnWidth(index);
        if(columnInfo instanceof NormalColumnInfo) {
            NormalColumnInfo columnInfo1 = (NormalColumnInfo) columnInfo;
            int dataId = columnInfo1.getDataid();
            if(dataId != 0) {
                if(index < fixColumnNum) {
                    fixColumnWidth = columnInfo1.getColumnWidth();
                } else {
                    otherColumnWidth = columnInfo1.getColumnWidth();
                }
            }

        }
        SlideTableLayoutManager slideTableLayoutManager = mSlideTableView.getLayoutManager();
        // Header cells take the full row height; only the width depends on the column.
        LinearLayout.LayoutParams lp = index < fixColumnNum ? new LinearLayout.LayoutParams(fixColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT) :
                new LinearLayout.LayoutParams(otherColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = null;
        if(columnInfo != null) {
            view = slideTableLayoutManager.generateHeadView(getContext(), columnInfo.getHeadType());
            if(view instanceof SlideTableHeadCell) {
                ((SlideTableHeadCell) view).setData(columnInfo, index, index < fixColumnNum);
            }
        }
        // A null column info, or a generator that returns nothing, is replaced by a blank View so
        // later columns keep their positions.
        if(view == null) {
            view = new View(getContext());
        }
        view.setLayoutParams(lp);
        return view;
    }

    public void notifyDataSetChanged() {
        updateViews();
    }


    public void onAttachedToSlideTableView(SlideTableView slideTableView) {
        setSlideTableView(slideTableView);
    }

    public void onDetachedFromRecyclerView(SlideTableView slideTableView) {
        // Only detaching the same table view clears the reference.
        if(getSlideTableView() == slideTableView) {
            setSlideTableView(null);
        }
    }
}
