/*
 * Shows one table cell as two stacked text views, the top one fed by the column's first id and the
 * bottom one by its second. The child views are looked up in onFinishInflate, so the cell must be
 * inflated from a layout holding tv_top_value and tv_bottom_value before setData runs. setData
 * fills each line with the model value and mapped color, or with "--" in the common text color
 * when that id is missing. It then sets gravity, visibility and padding from the id count and from
 * whether this is the first column. Nothing is changed when the column is not a NormalColumnInfo
 * or the model is not a NormalTableModel.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evtanix.android.component.slidetable.impl.NormalColumnInfo;
import com.evtanix.android.component.slidetable.impl.NormalTableModel;
import com.evtanix.android.component.slidetable.widget.cell.SlideTableItemCell;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ColumnInfo;
import unnamed.TableModel;
import unnamed.ThemeAttrUtils;

/**
 * 两行文本
 */
public class ItemCellTwoLine extends HXUILinearLayout implements SlideTableItemCell {
    /**
     * Upper line, null until onFinishInflate has run.
     */
    public TextView mTvTopValue;
    public TextView mTvBottomValue;

    public ItemCellTwoLine(Context context) {
        super(context);
    }

    public ItemCellTwoLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCellTwoLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Returns 1, while the single-line cells return 0.
        return 1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTvTopValue = findViewById(R.id.tv_top_value);
        mTvBottomValue = findViewById(R.id.tv_bottom_value);
    }

    @Override
    public void setData(TableModel tableModel, ColumnInfo columnInfo, int rowPosition, int columnPosition,
                        boolean isFirstColumn) {
        // Fallback color for any line that has no id to read.
        int color = ThemeManager.getColor(getContext(), com.evtanix.biometric.R.color.hxui_common_color_text1);
        if (columnInfo instanceof NormalColumnInfo) {
            NormalColumnInfo normalColumnInfo = (NormalColumnInfo) columnInfo;
            if (tableModel instanceof NormalTableModel) {
                NormalTableModel normalTableModel = (NormalTableModel) tableModel;
                int[] ids = normalColumnInfo.getIds();

                if (ids != null && ids.length > 0) {
                    mTvTopValue.setText(normalTableModel.getValueById(rowPosition, ids[0]));
                    mTvTopValue.setTextColor(HexinUtils.getTransformedColor(normalTableModel.getColorById(rowPosition,
                            ids[0]), getContext()));
                } else {
                    mTvTopValue.setText("--");
                    mTvTopValue.setTextColor(color);
                }
                // The bottom line needs at least two ids. With a single id it still gets "--" here
                // and is then hidden below.
                if (ids != null && ids.length > 1) {
                    mTvBottomValue.setText(normalTableModel.getValueById(rowPosition, ids[1]));
                    mTvBottomValue.setTextColor(HexinUtils.getTransformedColor(normalTableModel.getColorById
                            (rowPosition, ids[1]), getContext()));
                } else {
                    mTvBottomValue.setText("--");
                    mTvBottomValue.setTextColor(color);
                }
                // Exactly one id gives a single visible line that is centered vertically. Zero
                // ids, or two or more, keep both lines visible, with the top one anchored to its
                // bottom edge and the bottom one to its top edge so the pair meets in the middle.
                // Example: ids {a} shows a centered and hides the bottom view, while ids {a, b}
                // shows a above b.
                if (isFirstColumn){
                    if (ids != null && ids.length == 1){
                        mTvTopValue.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        mTvBottomValue.setVisibility(GONE);
                    }
                    else {
                        mTvTopValue.setGravity(Gravity.START | Gravity.BOTTOM);
                        mTvBottomValue.setGravity(Gravity.START | Gravity.TOP);
                        // Visibility is restored explicitly because a reused cell may have hidden
                        // this view earlier for a one-id column.
                        mTvBottomValue.setVisibility(VISIBLE);
                        mTvBottomValue.setPadding(ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                                , 0, 0, 0);
                    }
                    // Top padding is set in both branches, while the bottom line's padding is only
                    // set when it is visible.
                    mTvTopValue.setPadding(ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                            , 0, 0, 0);
                }
                else {
                    // Same rules as the first column, mirrored to the end edge with end padding.
                    if (ids != null && ids.length == 1){
                        mTvTopValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        mTvBottomValue.setVisibility(GONE);
                    }
                    else {
                        mTvTopValue.setGravity(Gravity.END| Gravity.BOTTOM);
                        mTvBottomValue.setGravity(Gravity.END | Gravity.TOP);
                        mTvBottomValue.setVisibility(VISIBLE);
                        mTvBottomValue.setPadding(0
                                , 0
                                , ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                                , 0);
                    }
                    mTvTopValue.setPadding(0
                            , 0
                            , ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.slideTableCellPaddingEnd)
                            , 0);
                }
            }
        }
    }
}
