/*
 * Shows one column's header as a single line of text. setData takes the first title of a
 * NormalColumnInfo, aligns and pads the cell by whether it is the first column, then applies the
 * head text size and color from theme attributes on every call. Any other ColumnInfo type gets an
 * empty title and keeps whatever gravity and padding the view already had.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.evtanix.android.component.slidetable.impl.NormalColumnInfo;
import com.evtanix.android.component.slidetable.widget.cell.SlideTableHeadCell;
import com.evtanix.lib.hxui.widget.HXUIAutoAdaptContentTextView;
import com.evtanix.plat.android.R;

import unnamed.ColumnInfo;
import unnamed.ThemeAttrUtils;

/**
 * 默认HeadCell样式，单行文本
 */
public class HeadCellDefault extends HXUIAutoAdaptContentTextView implements SlideTableHeadCell {
    public HeadCellDefault(Context context) {
        super(context);
    }

    public HeadCellDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadCellDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Returns 0, the same value as ItemCellDefault, while ItemCellTwoLine returns 1.
        return 0;
    }

    @Override
    public void setData(ColumnInfo columnInfo, int rowPosition, boolean isFirstColumn) {
        // Starts empty and is always passed to setText, so a column without titles, or with a null
        // or empty array, clears any older header text.
        String title = "";
        if (columnInfo instanceof NormalColumnInfo) {
            NormalColumnInfo normalColumnInfo = (NormalColumnInfo) columnInfo;
            String[] titles = normalColumnInfo.getTitles();
            if (titles != null && titles.length > 0) {
                title = titles[0];
            }
            if (isFirstColumn) {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                // The slideTableCellPaddingEnd value is used as start padding here, so the first
                // column's text sits as far from its left edge as the other columns' text sits
                // from their right edge.
                setPadding(ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                        , 0, 0, 0);
            } else {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                setPadding(0, 0, ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                        , 0);
            }
        }
        setText(title);
        // The theme dimension is applied with COMPLEX_UNIT_PX, so the value is used as a pixel
        // count without further scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableHeadTextSize));
        setTextColor(ThemeAttrUtils.getColor(getContext(), R.attr.slideTableHeadTextColor));
    }
}
