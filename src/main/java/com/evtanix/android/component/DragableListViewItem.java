/*
 * Renders one row of a table whose first columns stay fixed on the left while the rest scroll
 * sideways inside `contentColumn`. Rows are filled in one of two ways. The per-cell
 * `setValues`/`setValue` overloads reuse or inflate one `TextView` per column, by index. The
 * table-item setters clear both containers and attach a single `HangQingTableItem` to each part.
 * The scroll queries from `ColumnDragableListView.ScrollableListItem` read the shared fields
 * `columnCount`, `fixCount`, `columnWidths` and the content container's width and `scrollX`.
 * `onFinishInflate` must run before any setter, because it binds the containers, the inflater and
 * both table items that the setters dereference.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.HangQingTableItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.rzrq.RzrqDebtQueryPage;
import com.evtanix.android.weituo.rzrq.RzrqTransaction;
import com.evtanix.android.weituo.rzrq.RzrqWeituoRecord;
import com.evtanix.android.weituo.rzrq.zdhyyxhk.RzrqZdhyyxhkList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TableModel2;

/**
 * Implements `ScrollableListItem` so the enclosing draggable list can ask each row how far its
 * content part can scroll and which container to scroll.
 */
public class DragableListViewItem extends LinearLayout implements ColumnDragableListView.ScrollableListItem {
    /**
     * Stays -1 until `onFinishInflate` reads the display width in pixels. Only the three-argument
     * `setValues` uses it, dividing it among the fixed columns.
     */
    public int screenWidth = -1;
    public LinearLayout fixedColumn;

    /**
     * Its `getScrollX()` is the current horizontal offset used in `availableToScroll`;
     * `getScrollableView` hands this container to the list for scrolling.
     */
    public LinearLayout contentColumn;

    public LayoutInflater inflater;

    /**
     * Count of visible columns. The per-cell setters empty `contentColumn` whenever the incoming
     * array length differs from it. The table-item setters store the length minus the hidden
     * columns.
     */
    public int columnCount = 0;
    /**
     * Number of leading values routed to `fixedColumn`. It comes from styled attribute index 2 and
     * is overwritten, and kept for later calls, by the three-argument `setValues`.
     */
    public int fixCount = 1;

    /**
     * Base width in pixels of one scrolling column, scaled by width patterns. `columnFixWidth`
     * plays the same role for fixed cells built through the width-taking setters.
     */
    public int columnWidth = 125;
    public int columnFixWidth = 125;


    /**
     * Pixel height given to every newly created cell and to both table items.
     */
    public int height = 80;

    /**
     * Replaced with a fresh instance in `onFinishInflate` and re-added to `contentColumn` on every
     * table-item fill, after the container is emptied.
     */
    public HangQingTableItem mContentHangQingItem;

    public HangQingTableItem mFixHangQingItem;
    /// <summary>
    /// 用来设置表格默认的文字颜色
    /// </summary>
    public int mDefaultColor = -1;
    /// <summary>
    /// 此列表项在其列表中的位置
    /// </summary>
    public int position;

    /**
     * Width of every column, fixed ones included at indices below `fixCount`. It stays null until
     * a pattern-based fill computes it. Setters that do not compute widths leave an earlier array
     * in place, and while it is non-null the scroll queries sum it instead of multiplying a
     * uniform width.
     */
    public int[] columnWidths;

    /**
     * This constructor skips `init`, so height 80, widths 125 and one fixed column stay as
     * declared.
     */
    public DragableListViewItem(Context context) {
        super(context);
    }

    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        fixedColumn = (LinearLayout) findViewById(R.id.item_header);
        contentColumn = (LinearLayout) findViewById(R.id.item_content);

        inflater = LayoutInflater.from(getContext());

        // 初始化表格VIEW
        mContentHangQingItem = new HangQingTableItem(getContext());
        mFixHangQingItem = new HangQingTableItem(getContext());

        // 取屏幕宽度
        WindowManager manager = (WindowManager) getContext().getSystemService("window");
        screenWidth = manager.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the stored value, which matches the laid-out height only after `setListItemHeight`
     * has applied it.
     */
    public int getListViewItemHeight() {
        return height;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }


    public void setHangQingTableItem(HangQingTableItem item) {
        this.mContentHangQingItem = item;

    }

    public void setContentAlign(int columnId, byte align) {
        mContentHangQingItem.setColumnAlignPattern(columnId, align);
    }

    public void setHangQingTableFixItem(HangQingTableItem fixItem) {
        this.mFixHangQingItem = fixItem;

    }

    /**
     * Only records the height for cells created later; unlike `setListItemHeight` it does not
     * touch any layout params.
     */
    public void setListViewItemHeight(int height) {
        this.height = height;
    }

    public void setDefaultColor(int defaultColor) {
        this.mDefaultColor = defaultColor;
    }

    /**
     * Non-positive heights are ignored. The casts require the row to have `AbsListView` params and
     * both containers to sit in a `RelativeLayout`; existing cells are not resized.
     */
    public void setListItemHeight(int height) {
        if (height > 0) {
            this.height = height;
            AbsListView.LayoutParams containerParams = (AbsListView.LayoutParams) getLayoutParams();
            containerParams.height = height;
            setLayoutParams(containerParams);

            RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) fixedColumn.getLayoutParams();
            headParams.height = height;
            fixedColumn.setLayoutParams(headParams);

            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentColumn
                    .getLayoutParams();
            contentParams.height = height;
            contentColumn.setLayoutParams(contentParams);
        }
    }

    /**
     * Null arrays or a length mismatch leave the row untouched. With `fixCount` 1 and five values,
     * index 0 goes to fixed cell 0 and indices 1 to 4 go to content cells 0 to 3. Only
     * `contentColumn` is emptied on a count change, so fixed cells are always reused.
     */
    public void setValues(String[] values, int[] colors) {
        if (values != null && colors != null && colors.length == values.length) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();
                columnCount = values.length;
            }
            for (int index = 0; index < columnCount; index++) {
                if (index < fixCount) {
                    setValue(fixedColumn, index, values[index], colors[index]);
                } else {
                    setValue(contentColumn, index - fixCount, values[index],
                            colors[index]);
                }
            }
        }
    }

    /**
     * With one to three values, all of them become fixed columns sharing the screen. For example,
     * a screen width of 1080 and three values give `fixCount` 3 and `columnFixWidth` 1080/3 − 10 =
     * 350. The new `fixCount` persists into later fills.
     */
    public void setValues(String[] values, int[] colors, int maxcount) {
        if (values != null && values.length <= 3 && values.length > 0) {
            fixCount = values.length;
            columnFixWidth = screenWidth / fixCount - 10;
        }

        if (values != null && colors != null && colors.length == values.length) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();
                columnCount = values.length;
            }
            for (int index = 0; index < columnCount; index++) {
                if (index < fixCount) {
                    setValue(fixedColumn, index, values[index], colors[index]);
                } else {
                    if (maxcount == 4816)
                        setValue(contentColumn, index - fixCount, values[index],
                                colors[index]);
                    else
                        setValue(contentColumn, index - fixCount, values[index],
                                colors[index]);
                }
            }
        }
    }

    /**
     * A null pattern falls back to uniform cells. Otherwise the pattern overload computes
     * `columnWidths` from the pattern.
     */
    public void setValues(String[] values, int[] colors, int[] pattern, int maxcount) {
        if (pattern == null) {
            setValues(values, colors, maxcount);
        } else {
            setValues(values, colors, pattern);
        }
    }

    /**
     * Rebuilds the row as two table items: the fixed item with row alignment 2 and the given
     * background, and the content item through the width-pattern path, which also fills
     * `columnWidths`. Empty arrays are rejected, and `columnCount` excludes the hidden columns.
     */
    public void setValues(String[] values, int[] colors, String code,
            int[] widthPattern, int hangqingTableWidth,int fixColumnWidth,
            ArrayList<Integer> dontShowColumns, int drawBg, String bgKey){
        if (values != null && colors != null && values.length > 0
                && colors.length == values.length) {

            int unshowCount = 0;
            if (dontShowColumns != null)
                unshowCount = dontShowColumns.size();

            columnCount = values.length - unshowCount;

            fixedColumn.removeAllViews();
            contentColumn.removeAllViews();
            addFixColumnItem(values, colors, code, fixColumnWidth, drawBg,
                    2, bgKey);
            addContentColumnItemWt(values, colors, hangqingTableWidth,
                    dontShowColumns, widthPattern);
        }
    }

    /**
     * Same as the pattern version, except that the content item is `hangqingTableWidth` ×
     * (`columnCount` − `fixCount`) wide with uniform columns.
     */
    public void setValues(String[] values, int[] colors, String code,
            int hangqingTableWidth, int fixColumnWidth,
            ArrayList<Integer> dontShowColumns, int drawBg, String bgKey) {
        if (values != null && colors != null && values.length > 0
                && colors.length == values.length) {

            int unshowCount = 0;
            if (dontShowColumns != null)
                unshowCount = dontShowColumns.size();

            columnCount = values.length - unshowCount;

            fixedColumn.removeAllViews();
            contentColumn.removeAllViews();
            addFixColumnItem(values, colors, code, fixColumnWidth, drawBg,
                    2, bgKey);
            addContentColumnItem(values, colors, hangqingTableWidth,
                    dontShowColumns);
        }
    }

    /**
     * When `RzrqTransaction.listViewStyle` is 1 or 2, the fixed item is drawn with row alignment 3
     * if this row counts as selected and with 4 otherwise. Selection is checked against the pages'
     * static selection fields, so `setPosition` must run first. Any other style uses alignment 1,
     * with the fixed width scaled by `resetFixWidth`.
     */
    public void setValuesWithOneLine(TableModel2 model,String[] values, int[] colors,
            int[] widthPattern,int hangqingTableWidth, int fixColumnWidth, String code,
            ArrayList<Integer> dontShowColumns) {
    	
        if (values != null && colors != null && values.length > 0
                && colors.length == values.length) {

            columnCount = values.length;

            if (dontShowColumns != null) {
                // 不显示的列不计算在总列数中
                int unshowCount = dontShowColumns.size();
                columnCount -= unshowCount;
            }
            fixedColumn.removeAllViews();
            contentColumn.removeAllViews();
            if((RzrqTransaction.listViewStyle == 1)||(RzrqTransaction.listViewStyle == 2)){  
            	// `model` is read for any style of 1 or 2, so it must be non-null there; the value
            	// at id 2135 for this row is what the third test looks up.
            	String htbh = model.getValueById(position, 2135);
            	// `&&` binds tighter than `||`, so this is three style/position pairs. The
            	// position is wrapped in slashes so that row 1 tests "/1/" and does not match a
            	// list such as "/12/".
            	if((RzrqTransaction.listViewStyle == 1)&&(position == RzrqWeituoRecord.listViewSelPos)
            			||(RzrqTransaction.listViewStyle == 2)&&(position == RzrqDebtQueryPage.listViewSelPos)
            			||(RzrqTransaction.listViewStyle == 2)&&(RzrqDebtQueryPage.listViewSelPosStr.contains("/"+String.valueOf(position)+"/"))) {
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                    		3, "");
            	}
            	else if((RzrqTransaction.listViewStyle == 2)&&(RzrqTransaction.mHtbhStr!=null)&&(RzrqTransaction.mHtbhStr.contains(htbh))){	
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                    		3, "");
            	}
            	else if((RzrqTransaction.listViewStyle == 2)&&(RzrqZdhyyxhkList.listViewSelPosStr.contains("/"+String.valueOf(position)+"/"))){
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                    		3, "");
            	} 		
            	else {
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                    		4, "");
            	}
            }
            else {
                addFixColumnItem(values, colors, code, resetFixWidth(widthPattern, fixColumnWidth), 0,
                		1, "");
            }   	
            addContentColumnItemWt(values, colors, hangqingTableWidth,
                    dontShowColumns, widthPattern);
        }
    }

    public void setValuesWithOneLine(String[] values, int[] colors,
            int hangqingTableWidth, int fixColumnWidth) {
        // Shorthand with no code and no hidden columns, so the fixed item's code is null.
        setValuesWithOneLine(values, colors, hangqingTableWidth, fixColumnWidth,
                null, null);
    }

    /**
     * Same selection scheme as the model-based version, but only a single selected position per
     * page counts. The fixed width is used unscaled, and the content item gets uniform column
     * widths.
     */
    public void setValuesWithOneLine(String[] values, int[] colors,
            int hangqingTableWidth, int fixColumnWidth, String code,
            ArrayList<Integer> dontShowColumns) {
        if (values != null && colors != null && values.length > 0
                && colors.length == values.length) {

            columnCount = values.length;
            if (dontShowColumns != null) {
                // 不显示的列不计算在总列数中
                int unshowCount = dontShowColumns.size();
                columnCount -= unshowCount;
            }
            fixedColumn.removeAllViews();
            contentColumn.removeAllViews();

            if ((RzrqTransaction.listViewStyle == 1)
                    || (RzrqTransaction.listViewStyle == 2)) {

                if ((RzrqTransaction.listViewStyle == 1)
                        && (position == RzrqWeituoRecord.listViewSelPos)
                        || (RzrqTransaction.listViewStyle == 2)
                        && (position == RzrqDebtQueryPage.listViewSelPos)) {
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                            3, "");
                } else {
                    addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                            4, "");
                }
            } else {
                addFixColumnItem(values, colors, code, fixColumnWidth, 0,
                        1, "");
            }

            addContentColumnItem(values, colors, hangqingTableWidth,
                    dontShowColumns);
        }
    }

    /**
     * Keyed variant for two-line rows. `headerColor` and `widthPattern` must be non-empty and of
     * equal length, and `columnCount` comes from `headerColor.length` rather than from the map
     * sizes.
     */
    public void setValuesWithTwoLine(HashMap<Integer, String> values, HashMap<Integer, Integer> colors, int [] headerColor,
    		int[] widthPattern,
                                     String code, int hangqingTableWidth, int fixColumnWidth) {
        if (values != null && colors != null && values.size() > 0 && colors.size() == values.size() &&
				headerColor!=null && widthPattern!=null && headerColor.length>0 && headerColor.length == widthPattern.length) {

            columnCount = headerColor.length;

            fixedColumn.removeAllViews();
            contentColumn.removeAllViews();
            addFixColumnItem(values, colors, headerColor, widthPattern, code, fixColumnWidth, 0, 2);
            addContentColumnItem(values, colors, headerColor,widthPattern, hangqingTableWidth, null);
        }
    }


    /**
     * 普通ListView需要的松手回弹时不可水平滚动
     */
    @Override
    public boolean isCanScrollAble() {
        // The width check applies only when the current activity is a `Hexin`. Under any other
        // activity, or none, the row always reports itself scrollable.
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null && activity instanceof Hexin) {
            int totalToScroll = totalToScroll();
            // Blocks scrolling when nothing is hidden or the hidden part is narrower than one
            // standard column width.
            if (totalToScroll <= 0
                    || totalToScroll < ColumnDragableTable.getColumnWidth()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 普通ListView需要的 possibility of scroll 即（（一列宽度*不固定列数）-最大可见列宽
     */
    @Override
    public int availableToScroll() {
        // Pixels still reachable to the right: full content width minus visible width minus
        // current offset. For widths [125,125,250,125] with `fixCount` 1, a visible width of 300
        // and `scrollX` 100, the result is 500 − 300 − 100 = 100. The result is not clamped, so it
        // can be negative.
        int total = 0;
        if (contentColumn != null) {
            if (columnWidths != null) {
                for (int i = fixCount; i < columnWidths.length; i++) {
                    total += columnWidths[i];
                }
                // Summing from `fixCount` skips the fixed columns, which are not inside
                // `contentColumn`.
                total = total - contentColumn.getWidth() - contentColumn.getScrollX();
            } else {
                total = (columnCount - fixCount)
                        * ColumnDragableTable.getColumnWidth()
                        - contentColumn.getScrollX() - contentColumn.getWidth();
            }
        }
        return total;
    }

    /**
     * 普通ListView需要的 totalToScroll 即（（一列宽度*不固定列数）-最大可见列宽
     */
    @Override
    public int totalToScroll() {

        // Like `availableToScroll` but ignoring the current offset, and clamped at zero. The
        // uniform fallback uses `ColumnDragableTable.getColumnWidth()`, not this row's
        // `columnWidth` field.
        int total = 0;
        if (contentColumn != null) {
            if (columnWidths != null) {

                for (int i = fixCount; i < columnWidths.length; i++) {
                    total += columnWidths[i];
                }
                total = total - contentColumn.getWidth();
            } else {
                total = (columnCount - fixCount)
                        * ColumnDragableTable.getColumnWidth()
                        - contentColumn.getWidth();
            }
        }
        return total < 0 ? 0 : total;
    }

    // ***************可拖动Table需要Item实现ScrollableListItem接口(start)*****

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getFixCount() {
        return fixCount;
    }

    @Override
    public LinearLayout getScrollableView() {
        return contentColumn;
    }

    @Override
    public int getScrollItemWidth() {
        // Full width of the scrolling part: the sum of the non-fixed `columnWidths`, or
        // (`columnCount` − `fixCount`) × `columnWidth` when no widths were computed; a negative
        // result becomes 0.
        int width = 0;
        if (columnWidths != null) {
            for (int i = fixCount; i < columnWidths.length; i++) {
                width += columnWidths[i];
            }
        } else {
            width = (columnCount - fixCount) * columnWidth;
        }
        return width < 0 ? 0 : width;
    }

    @Override
    public int getScrollColumnCount() {

        // `columnWidths` built by the table-item path has one slot per value, hidden columns
        // included at width 0. In that case this count includes the hidden columns.
        if (columnWidths != null) {
            return columnWidths.length - fixCount;
        }

        return columnCount - fixCount;

    }

    @Override
    public int getColumnWidth() {
        return ColumnDragableTable.getColumnWidth();
    }

    @Override
    public int[] getColumnWidths() {
        return columnWidths;
    }


    // ***************可拖动Table需要Item实现ScrollableListItem接口(end)*******

    /**
     * 不带背景框和表格的方法 设置一个多行显示的Item
     */
    public void setValues(String[] values, int[] colors, int[] pattern) {
        // Unlike the plain overload, every cell gets an explicit width, recorded in
        // `columnWidths`. The pattern needs at least `columnCount` entries, and `pattern[0]` must
        // be non-zero whenever a later entry exceeds it.
        if (pattern == null) {
            setValues(values, colors);
            return;
        }
        if (values != null && colors != null && colors.length == values.length) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();
                columnCount = values.length;
            }
            columnWidths = new int[columnCount];
            for (int index = 0; index < columnCount; index++) {
                if (index < fixCount) {
                    columnWidths[index] = columnFixWidth;
                    setValue(fixedColumn, index, values[index], colors[index],
                            columnWidths[index]);
                } else {
                    // Integer division truncates the ratio. With pattern [2,2,5] and `columnWidth`
                    // 125, index 2 gets 5/2 = 2, so 2 × 125 = 250; entries not above `pattern[0]`
                    // get 125.
                    if (pattern[index] > pattern[0])
                        columnWidths[index] = pattern[index] / pattern[0]
                                * columnWidth;
                    else
                        columnWidths[index] = columnWidth;
                    setValue(contentColumn, index - fixCount, values[index],
                            colors[index], columnWidths[index]);
                }
            }
        }
    }

    /**
     * Same width computation as the pattern overload, with each flag passed on to the flag-taking
     * `setValue`, which stores it as the cell's tag. `enable` must match `values` in length or
     * nothing is drawn.
     */
    public void setValues(String[] values, int[] colors, int[] pattern, boolean[] enable) {
        if (pattern == null) {
            setValues(values, colors, enable);
            return;
        }
        if (values != null && colors != null && enable != null && colors.length == values.length
                && colors.length == enable.length) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();
                columnCount = values.length;
            }
            columnWidths = new int[columnCount];
            for (int index = 0; index < columnCount; index++) {
                if (index < fixCount) {
                    columnWidths[index] = columnFixWidth;
                    setValue(fixedColumn, index, values[index], colors[index],
                            columnWidths[index], enable[index]);
                } else {
                    if (pattern[index] > pattern[0])
                        columnWidths[index] = pattern[index] / pattern[0]
                                * columnWidth;
                    else
                        columnWidths[index] = columnWidth;
                    setValue(contentColumn, index - fixCount, values[index],
                            colors[index], columnWidths[index], enable[index]);
                }
            }
        }
    }

    /**
     * Multiplies the width by the integer ratio `pattern[0]/pattern[i]` for the first later entry
     * smaller than `pattern[0]`. For example, [4,2,2] with width 100 gives 100 × 2 = 200. If no
     * later entry is smaller, or the pattern is null or has fewer than two entries, the width is
     * returned unchanged.
     */
    private int resetFixWidth(int[] pattern, int width) {
        if (pattern != null && pattern.length > 1) {

            for (int i = 1; i < pattern.length; i++) {
                if (pattern[0] > pattern[i]) {
                    width = width * (pattern[0] / pattern[i]);
                    break;
                }
            }
        }
        return width;
    }


    /**
     * Reuses the child at `index` or inflates a new cell. Both are cast to
     * `AutoAdaptContentTextView`, so the cell layout must inflate that class. Only new cells get a
     * size, taken from `ColumnDragableTable`'s content or fixed width, so reused cells keep their
     * earlier size.
     */
    public void setValue(ViewGroup container, int index, String value,
                            int color) {
        TextView view = null;
        LayoutParams itemParams;
        if (container.getChildCount() > index) {
            view = (AutoAdaptContentTextView) container.getChildAt(index);
        } else {
            view = (AutoAdaptContentTextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);
            if (container == contentColumn) {
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                itemParams = new LayoutParams(
                        ColumnDragableTable.getColumnWidth(), height);
            } else {
                view.setGravity(Gravity.LEFT | Gravity.CENTER);
                itemParams = new LayoutParams(
                        ColumnDragableTable.getFixColumnWidth(), height);
            }
            container.addView(view, itemParams);
        }
        view.setText(value);

        view.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
    }

    public void setValue(ViewGroup container, int index, String value,
                            int color, boolean enable) {
        // -1 makes `getLayoutParams` fall back to `columnWidth` or `columnFixWidth` for new cells.
        setValue(container, index, value, color, -1, enable);
    }

    public void setValue(ViewGroup container, int index, String value,
                            int color, int width) {

        TextView view = null;
        LayoutParams itemParams;
        // A reused cell gets its text size reset from the dimension resource first, because
        // `setFitTextSize` shrinks the view's paint and would otherwise keep shrinking across
        // fills.
        if (container.getChildCount() > index) {
            view = (TextView) container.getChildAt(index);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelOffset(R.dimen.dragablelist_textsize));
        } else {
            view = (TextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);
            if (container == contentColumn) {
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                itemParams = new LayoutParams(width, height);
            } else {
                view.setGravity(Gravity.LEFT | Gravity.CENTER);
                itemParams = new LayoutParams(width, height);
            }
            container.addView(view, itemParams);
        }

        boolean newLine = true;
        // A long content value is split only when its column is wider than column 0. The break
        // index is length/2 + 1, so a 9-character value becomes 5 characters, a newline, then 4.
        if (value != null && value.length() > getResources().getInteger(R.integer.dragable_list_item_wide_column)) {
            if (container == contentColumn) {
                if (columnWidths != null && columnWidths.length > (index + fixCount)
                        && columnWidths[index + fixCount] > columnWidths[0]) {
                    newLine = false;
                    int breakIdx = value.length() / 2 + 1;
                    value = value.substring(0, breakIdx) + "\n" + value.substring(breakIdx);
                }
            }
        }

        // Fixed cells split on their own length limit, taken from a separate integer resource,
        // regardless of width.
        if (container == fixedColumn) {
            if (value != null && value.length() > getResources().getInteger(R.integer.dragable_list_item_fix_column)) {
                newLine = false;
                int breakIdx = value.length() / 2 + 1;
                value = value.substring(0, breakIdx) + "\n" + value.substring(breakIdx);
            }
        }
        // `newLine` is true when no split happened, so only split text is shown on two lines.
        view.setSingleLine(newLine);
        // The fitting pass measures only the first line against this column's width.
        setFitTextSize(value, width, view.getPaint());
        view.setText(value);
        view.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
    }

    /**
     * A `CheckBox` found at the index is swapped for a text cell at the same position, so cell
     * order stays aligned with column indices.
     */
    public void setValue(ViewGroup container, int index, String value,
                            int color, int width, boolean isMoreStock) {

        TextView view = null;
        if (container.getChildCount() > index) {
            if (container.getChildAt(index) instanceof CheckBox) {
                container.removeViewAt(index);
                view = (TextView) inflater.inflate(
                        R.layout.column_dragable_list_item_cell, null);

                container.addView(view, index, getLayoutParams(container, width, view));

            } else {
                view = (TextView) container.getChildAt(index);
            }
        } else {
            view = (TextView) inflater.inflate(
                    R.layout.column_dragable_list_item_cell, null);
            container.addView(view, getLayoutParams(container, width, view));
        }
        view.setText(value);
        // The flag is stored as the string "true" or "false", not as a `Boolean`.
        view.setTag(Boolean.toString(isMoreStock));
        // Colors here go through the `Weituo` transform, unlike the other `setValue` overloads.
        view.setTextColor(HexinUtils.getTransformedColorWeituo(color,
                getContext()));
    }

    /**
     * Fills a fixed cell that shows a name and, when `code` is non-null, a code line beneath it; a
     * null code hides that view. Reused cells get the current row height written straight into
     * their params.
     */
    public void setValue(ViewGroup container, int index, String name,
                            int color, String code) {
        LinearLayout cell;
        if (container.getChildCount() > index) {
            cell = (LinearLayout) container.getChildAt(index);
            cell.getLayoutParams().height = height;
        } else {
            cell = (LinearLayout) inflater.inflate(
                    R.layout.column_dragable_list_item_fix_cell, null);
            cell.setGravity(Gravity.LEFT | Gravity.CENTER);
            container.addView(cell, new LayoutParams(
                    ColumnDragableTable.getFixColumnWidth(), height));
        }
        TextView nameView = (AutoAdaptContentTextView) cell.findViewById(R.id.name);
        nameView.setText(name);
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        if (code == null) {
            ((TextView) cell.findViewById(R.id.code)).setVisibility(View.GONE);
        } else {
            TextView codeView = (AutoAdaptContentTextView) cell.findViewById(R.id.code);
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(code);
            codeView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.hangqing_table_stockcode_color));
        }
    }

    /**
     * A width of -1 selects `columnWidth` for content cells and `columnFixWidth` for fixed cells.
     * The method also sets the view's gravity as a side effect.
     */
    private LayoutParams getLayoutParams(ViewGroup container, int width, TextView view){
        LayoutParams lp = null;
        if (container == contentColumn) {
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            if (width != -1) {
                lp = new LayoutParams(width, height);
            } else {
                lp = new LayoutParams(columnWidth, height);
            }
        } else {
            view.setGravity(Gravity.LEFT | Gravity.CENTER);
            if (width != -1) {
                lp = new LayoutParams(width, height);
            } else {
                lp = new LayoutParams(columnFixWidth, height);
            }
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        return lp;
    }

    /**
     * Must be called before the `setValuesWithOneLine` overloads, which compare this position with
     * the pages' selected rows.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Shrinks the given `Paint` in steps of 0.2 px until the text is narrower than `maxWidth`. For
     * example, size 30 measuring 110 against a width of 100 steps down to about 27.2. The paint is
     * changed in place, so the caller's view keeps the smaller size.
     */
    public void setFitTextSize(String value, float maxWidth, Paint paint) {
        if (value == null || "".equals(value) || maxWidth <= 0) return;
        // For split text only the first line is measured. A value that starts with a newline is
        // measured whole.
        if (value.charAt(0) != '\n' && value.contains("\n")) {
            value = value.split("\n")[0];
        }
        float p = paint.getTextSize();
        float measuredWidth = paint.measureText(value);
        while (measuredWidth >= maxWidth) {
            p -= 0.2f;
            paint.setTextSize(p);
            measuredWidth = paint.measureText(value);
        }
    }

    /**
     * Same routing as `setValues(values, colors)`, but every cell uses `mDefaultColor`.
     */
    public void setValues(String[] values) {
        if (values != null) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();
                columnCount = values.length;
            }
            for (int index = 0; index < columnCount; index++) {
                if (index < fixCount) {
                    setValue(fixedColumn, index, values[index], mDefaultColor);
                } else {
                    setValue(contentColumn, index - fixCount, values[index],
                            mDefaultColor);
                }
            }
        }
    }

    /**
     * Uses the flag-taking `setValue` with default widths. Null arrays or any length mismatch
     * return without changes.
     */
    public void setValues(String[] values, int[] colors, boolean[] enable) {

        if (values == null || colors == null || enable == null || colors.length != values.length
                || colors.length != enable.length)
            return;
        if (columnCount != values.length) {
            contentColumn.removeAllViews();
            columnCount = values.length;
        }
        for (int index = 0; index < columnCount; index++) {
            if (index < fixCount) {
                setValue(fixedColumn, index, values[index], colors[index],
                        enable[index]);
            } else {
                setValue(contentColumn, index - fixCount, values[index],
                        colors[index], enable[index]);
            }
        }
    }

    public void setValues(String[] values, ArrayList<Integer> dontshow,
                          int[] disfixedcolumnwidths) {
        if (values == null) return;
        int wid = ColumnDragableTable.getColumnWidth();
        // The container is also emptied whenever widths are given, because reused cells keep their
        // old size. `dontshow` is dereferenced without a null check.
        if (columnCount != values.length || disfixedcolumnwidths != null) {
            contentColumn.removeAllViews();

            // 不显示的列不计算在总列数中
            int unshowCount = dontshow.size();
            columnCount = values.length - unshowCount;
        }
        int width = values.length;
        for (int index = 0; index < width; index++) {
            if (index < fixCount) {
                // Fixed cells take `ColumnDragableTable`'s fixed width, scaled by the first
                // smaller pattern entry as in `resetFixWidth`.
                int tmp = resetFixWidth(disfixedcolumnwidths, ColumnDragableTable.getFixColumnWidth());
                setValue(fixedColumn, index, values[index], mDefaultColor, tmp);
            } else {
                if (!dontshow.contains(index)) {
                    if (disfixedcolumnwidths == null)
                        setValue(contentColumn, index - fixCount, values[index],
                                mDefaultColor);
                    else {
                        int tmp = wid;
                        // Same truncating ratio as the pattern setters: with widths [2,2,6] and a
                        // base of 120, column 2 becomes 6/2 × 120 = 360.
                        if (disfixedcolumnwidths[index] > disfixedcolumnwidths[0])
                            tmp = disfixedcolumnwidths[index] / disfixedcolumnwidths[0] * tmp;
                        setValue(contentColumn, index - fixCount, values[index],
                                mDefaultColor, tmp);
                    }
                }
            }
        }
    }

    public void setValues(String[] values, ArrayList<Integer> dontshow) {
        if (values != null) {
            if (columnCount != values.length) {
                contentColumn.removeAllViews();

                // 不显示的列不计算在总列数中
                int unshowCount = dontshow.size();
                columnCount = values.length - unshowCount;
            }
            int width = values.length;
            for (int index = 0; index < width; index++) {
                // Fixed cells are written even when their index is listed in `dontshow`; only
                // content columns are skipped.
                if (index < fixCount)
                    setValue(fixedColumn, index, values[index], mDefaultColor);
                else {
                    if (!dontshow.contains(index))
                        setValue(contentColumn, index - fixCount, values[index],
                                mDefaultColor);
                }
            }
        }
    }

    /**
     * One table item spans all scrolling columns, `width` per column. Its content description is
     * every value followed by "#".
     */
    private void addContentColumnItem(String[] values, int[] colors,
                                      int width, ArrayList<Integer> dontshowColumns) {
        mContentHangQingItem.setLayoutParams(new LayoutParams(width
                * (columnCount - fixCount), height));
        mContentHangQingItem.setData(values, colors, width,
                2, dontshowColumns);
        mContentHangQingItem.setContentDescription(getDataString(values));
        contentColumn.addView(mContentHangQingItem);
    }
    private void addContentColumnItemWt(String[] values, int[] colors,
            int width, ArrayList<Integer> dontshowColumns,int[] pattern){
    	// Without a pattern, every column is `width` wide and hidden ones are 0, while the item's
    	// width stays `width` × visible scrolling columns.
    	if (values!=null&&pattern==null){
	    columnWidths = new int[values.length];
	    for (int i = 0; i < values.length; i++) {
		if (dontshowColumns != null
		    && dontshowColumns.contains(i)) {
		    columnWidths[i]=0;
		} else {
		    columnWidths[i]=width;
		}
	    }	
    	}
    	int tmp =  width * (columnCount - fixCount);
    	// With a pattern, the item width is the sum of every column, fixed ones included. Pattern
    	// [2,2,4] with width 100 and nothing hidden gives [100,100,200] and a total of 400.
    	if (values!=null&&pattern!=null){
	    columnWidths = new int[values.length];
	    tmp = 0;
	    for (int i = 0; i < values.length; i++) {
		int w1;
		if(pattern[i]>pattern[0])
		w1 = pattern[i]/pattern[0]*width;
		else w1=width;

		if (dontshowColumns != null
		    && dontshowColumns.contains(i)) {
		    w1=0; 
		    columnWidths[i]=w1;
		} else {
		    columnWidths[i]=w1;
		}
		tmp = tmp + w1;
	    }	    	    
    	}
        mContentHangQingItem.setLayoutParams(new LayoutParams(tmp,
                height));
        mContentHangQingItem.setData(values, colors, columnWidths,
        		2, dontshowColumns);
        mContentHangQingItem.setContentDescription(getDataString(values));
	contentColumn.addView(mContentHangQingItem);
    }

    /**
     * Keyed counterpart of the uniform content item. The widths are derived inside the table item
     * from `widthPattern` and `width`.
     */
    private void addContentColumnItem(HashMap<Integer, String> values, HashMap<Integer, Integer> colors, int[] headerColor,
                                      int[] widthPattern,
                                      int width, ArrayList<Integer> dontshowColumns) {
        mContentHangQingItem.setLayoutParams(new LayoutParams(width
                * (columnCount - fixCount), height));
        mContentHangQingItem.setData(values, colors, headerColor, widthPattern, width,
                2);
        contentColumn.addView(mContentHangQingItem);
    }

    /**
     * The fixed item is exactly `width` wide. Its content description is the first value, "#" and
     * the code, so a null code appears as the text "null".
     */
    private void addFixColumnItem(String[] values, int[] colors,
                                  String code, int width, int drawbg,
                                  int rowAlign, String bgKey) {
        mFixHangQingItem.setLayoutParams(new LayoutParams(width, height));
        mFixHangQingItem.setData(values, colors, width,
                1, code, drawbg, rowAlign, bgKey);
        if (values != null && values.length > 0)
            mFixHangQingItem.setContentDescription(values[0] + "#" + code);
        fixedColumn.addView(mFixHangQingItem);
    }

    /**
     * Keyed counterpart for two-line rows; the header colors and width pattern are passed through
     * so the fixed item draws the same layout as the content item.
     */
    private void addFixColumnItem(HashMap<Integer, String> values, HashMap<Integer, Integer> colors, int[] headerColor,
                                  int[] widthPattern,
                                  String code, int width, int drawbg,
                                  int rowAlign) {
        mFixHangQingItem.setLayoutParams(new LayoutParams(width, height));
        mFixHangQingItem.setData(values, colors, headerColor, widthPattern, width,
                1, code, drawbg, rowAlign);
        fixedColumn.addView(mFixHangQingItem);
    }

    /**
     * Joins the values, each followed by "#": ["a","b"] gives "a#b#", and a null element becomes
     * "null".
     */
    private String getDataString(String[] values) {
        StringBuffer sb = new StringBuffer();
        if (values != null) {
            for (String s : values) {
                sb.append(s).append("#");
            }
        }

        return sb.toString();
    }

    /**
     * Styled attribute indices: 0 is the height, 1 the column width, 3 the fixed column width and
     * 2 the fixed column count. `getDimension` returns pixels, truncated to int.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.DragableListViewItem, 0, 0);

        height = (int) ta.getDimension(0, 80);
        columnWidth = (int) ta.getDimension(1, 125);

        columnFixWidth = (int) ta.getDimension(3, 125);

        fixCount = ta.getInteger(2, 1);

        ta.recycle();
    }

    /**
     * Acts only when this row carries the `dragablelistviewitem` id. `resid` goes to
     * `setBackgroundColor`, so it is used as a color value.
     */
    public void setCustomDivider(int resid, boolean show) {
        if (getId() == R.id.dragablelistviewitem) {
            View divider = this.findViewById(R.id.item_resource_list_divider);
            if (divider != null) {
                if (show) {
                    divider.setVisibility(View.VISIBLE);
                    divider.setBackgroundColor(resid);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }

    }

    public EQBasicStockInfo getStockInfo() {
        if (mFixHangQingItem == null) {
            return null;
        }
        return mFixHangQingItem.getStockInfo();
    }

    /**
     * A `which` of 1 targets the fixed item; any other value targets the content item.
     */
    public void setTableItemDrawOption(int which, byte option) {
        if (which == 1) {
            mFixHangQingItem.setOption(option);
        } else {
            mContentHangQingItem.setOption(option);
        }
    }

    /**
     * Pushed to both table items by `setFontType`; the field itself only records the last value
     * set.
     */
    public int mFontType = 1;

    public void setFontType(int type) {
        mFontType = type;
        mContentHangQingItem.setFontType(mFontType);
        mFixHangQingItem.setFontType(mFontType);
    }

    /**
     * Only the fixed item receives the market id.
     */
    public void setMarketId(String mid) {
        if (mFixHangQingItem != null) {
            mFixHangQingItem.setMarketId(mid);
        }
    }
}
