/*
 * Shows one table cell as a single line of text taken from the column's first id. setData starts
 * from a "--" placeholder in the common text color and replaces both with the row's value and
 * mapped color when the column is a NormalColumnInfo with ids and the model is a NormalTableModel.
 * It aligns the first column to the start and the others to the end. Text, size and color are set
 * on every call, so a reused cell does not keep an earlier row's value.
 */
package com.evtanix.android.component.slidetable.impl.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.evtanix.android.component.slidetable.impl.NormalColumnInfo;
import com.evtanix.android.component.slidetable.impl.NormalTableModel;
import com.evtanix.android.component.slidetable.widget.cell.SlideTableItemCell;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.biometric.R;
import com.evtanix.lib.hxui.widget.HXUIAutoAdaptContentTextView;
import com.evtanix.util.HexinUtils;

import unnamed.ColumnInfo;
import unnamed.TableModel;
import unnamed.ThemeAttrUtils;

/**
 * 默认ItemCell样式（单行文本，文本大小固定为14dp）
 */
public class ItemCellDefault extends HXUIAutoAdaptContentTextView implements SlideTableItemCell {
    public ItemCellDefault(Context context) {
        super(context);
    }

    public ItemCellDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCellDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Returns 0, the same as HeadCellDefault, while ItemCellTwoLine returns 1.
        return 0;
    }

    @Override
    public void setData(TableModel tableModel, ColumnInfo columnInfo, int rowPosition, int columnPosition, boolean
            isFirstColumn) {
        // Kept when the model or column type does not allow a lookup, or when getIds() is null or
        // empty.
        String text = "--";
        int color = ThemeManager.getColor(getContext(), R.color.hxui_common_color_text1);
        if (columnInfo instanceof NormalColumnInfo) {
            NormalColumnInfo normalColumnInfo = (NormalColumnInfo) columnInfo;
            if (isFirstColumn) {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                setPadding(ThemeAttrUtils.getAttrDimensionPixelSize(getContext(),
                        com.evtanix.plat.android.R.attr.slideTableCellPaddingEnd)
                        , 0, 0, 0);
            } else {
                setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                setPadding(0, 0, ThemeAttrUtils.getAttrDimensionPixelSize(getContext(),
                        com.evtanix.plat.android.R.attr.slideTableCellPaddingEnd)
                        , 0);
            }
            if (tableModel instanceof NormalTableModel) {
                NormalTableModel normalTableModel = (NormalTableModel) tableModel;
                int[] ids = normalColumnInfo.getIds();
                // Only ids[0] is read and any further ids are ignored, unlike ItemCellTwoLine,
                // which also shows ids[1].
                if (ids != null && ids.length > 0) {
                    text = normalTableModel.getValueById(rowPosition, ids[0]);
                    // The model's color for this row and id goes through
                    // HexinUtils.getTransformedColor before it is applied.
                    color = HexinUtils.getTransformedColor(normalTableModel.getColorById(rowPosition, ids[0]), getContext());
                }
            }
        }

        setText(text);
        // getDimension already converts the hxui_dp_14 resource to pixels, hence COMPLEX_UNIT_PX.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.evtanix.lib.hxui.R.dimen.hxui_dp_14));
        setTextColor(color);
    }
}
