/*
 * Turns column configuration strings and a StuffTableStruct into column descriptors, pixel widths
 * and a row-by-column data model for a sliding table. parseColumnInfoList builds NormalColumnInfo
 * entries from local config. buildColumnList can append the table's own head columns after those
 * local entries. measureColumnWidths then widens columns to fit their data, and createTableModel
 * copies cell text and colors into arrays indexed by row, then head position. Head titles and data
 * are measured with the same kind of paint from createTextPaint, plus COLUMN_PADDING, so their
 * widths are comparable.
 */
package com.evtanix.android.component.slidetable.impl;

import android.content.Context;
import android.graphics.Paint;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColumnInfo;
import unnamed.StringUtils4;

public class NormalTableParser {

    public static final String SECTION_SEPARATOR = ":";

    public static final String ID_SEPARATOR = ",";

    /**
     * Read once at class initialization from the application's resources, so the application
     * object must exist before this class is first used.
     */
    public static final int MIN_COLUMN_WIDTH =
            HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_65);

    /**
     * Padding is a dimension converted to pixels plus 10 raw pixels.
     */
    public static final int COLUMN_PADDING =
            HexinApplication.getHxApplication().getResources()
                    .getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_12) + 10;

    public static List<ColumnInfo> parseColumnListFromResource(Context context, int titleStringArrayID) {
        String[] titleStringArray = context.getResources().getStringArray(titleStringArrayID);
        return parseColumnInfoList(titleStringArray);
    }

    public static List<ColumnInfo> parseColumnInfoList(CharSequence[] titleStringArray) {
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        if (titleStringArray == null) {
            return columnInfoList;
        }
        for (CharSequence columnConfig : titleStringArray) {
            // An entry has up to four colon-separated sections: ids, titles, head type and item
            // type. For example, "10,11:Name,Code:1:2" gives ids {10, 11}, titles {"Name",
            // "Code"}, head type 1 and item type 2. Sections that are absent are not set on the
            // column.
            String[] columnSections = columnConfig.toString().split(SECTION_SEPARATOR);
            NormalColumnInfo columnInfo = new NormalColumnInfo();
            if (columnSections.length > 0) {
                // A limit of -1 keeps empty trailing fields, so "10," yields two ids with the
                // second set to -1, and positions stay aligned with the titles.
                String[] ids = columnSections[0].split(ID_SEPARATOR, -1);
                int[] idsInt = new int[ids.length];
                for (int i = 0; i < idsInt.length; i += 1) {
                    if (StringUtils4.isNumeric(ids[i])) {
                        idsInt[i] = Integer.parseInt(ids[i]);
                    } else {
                        idsInt[i] = -1;
                    }
                }
                columnInfo.setIds(idsInt);
            }
            if (columnSections.length > 1) {
                columnInfo.setTitles(columnSections[1].split(ID_SEPARATOR, -1));
            }
            if (columnSections.length > 2) {
                // A non-numeric head type or item type section is ignored rather than failing the
                // parse.
                if (StringUtils4.isNumeric(columnSections[2])) {
                    columnInfo.setHeadType(Integer.parseInt(columnSections[2]));
                }
            }
            if (columnSections.length > 3) {
                if (StringUtils4.isNumeric(columnSections[3])) {
                    columnInfo.setItemType(Integer.parseInt(columnSections[3]));
                }
            }
            columnInfoList.add(columnInfo);
        }
        return columnInfoList;
    }

    public static List<ColumnInfo> buildColumnList(StuffTableStruct table,
                                                   List<ColumnInfo> localColumnList,
                                                   boolean showAllDataByAdjustLocal,
                                                   List<Integer> idsFilterList) {
        // With no table, the caller's own list is returned as is, and it may be null.
        if (table == null) {
            return localColumnList;
        }

        if (localColumnList != null && localColumnList.size() > 0) {
            // When local columns exist and adjustment is off, only a shallow copy of them is
            // returned, and no table columns are added.
            if (!showAllDataByAdjustLocal) {
                return new ArrayList<>(localColumnList);
            }
        }

        List<ColumnInfo> tempColumnList = new ArrayList<>();
        List<Integer> localIdsList = new ArrayList<>();
        // Gathers every id of the local NormalColumnInfo entries so that table columns already
        // configured locally are not added twice.
        if (localColumnList != null && localColumnList.size() > 0) {
            tempColumnList.addAll(localColumnList);
            Stream.of(tempColumnList).forEach(new Consumer<ColumnInfo>() {
                @Override
                public void accept(ColumnInfo value) {
                    if (value instanceof NormalColumnInfo) {
                        localIdsList.addAll(IntStream.of(((NormalColumnInfo) value).getIds())
                                .boxed().collect(Collectors.toList()));
                    }
                }
            });
        }
        int[] tableHeadId = table.getTableHeadId();
        String[] tableHead = table.getTableHead();
        Paint paint = createTextPaint();
        if (tableHeadId != null) {
            for (int index = 0; index < tableHeadId.length; index += 1) {
                // Each head id that is neither local nor filtered becomes a single-id column after
                // the local ones, in table order. localIdsList is not updated here, so a head id
                // that repeats in the table is added once per occurrence.
                if (!localIdsList.contains(tableHeadId[index])) {
                    if (idsFilterList != null && idsFilterList.contains(tableHeadId[index])) {
                        continue;
                    }
                    NormalColumnInfo info = new NormalColumnInfo();
                    info.setIds(new int[]{tableHeadId[index]});
                    // If there are fewer titles than head ids, the extra columns get only their
                    // id, with no title, dataid or width.
                    if (index < tableHead.length) {
                        info.setTitles(new String[]{tableHead[index]});
                        info.setDataid(tableHeadId[index]);
                        info.setColumnWidth(measureColumnWidth(tableHead[index], paint));
                    }
                    tempColumnList.add(info);
                }
            }
        }
        return tempColumnList;
    }

    public static void measureColumnWidths(StuffTableStruct table, List<ColumnInfo> columnList) {
        // Nothing is measured when there are no rows or no columns.
        if (table == null || columnList == null || table.getRow() <= 0 || columnList.size() <= 0) {
            return;
        }
        Paint paint = createTextPaint();
        for (ColumnInfo columnInfo : columnList) {
            if (columnInfo instanceof NormalColumnInfo) {
                NormalColumnInfo normalColumnInfo = (NormalColumnInfo) columnInfo;
                // A dataid of 0 skips measurement, so such a column keeps its current width.
                if (normalColumnInfo.getDataid() != 0) {
                    // Measurement starts from the existing width, so a column can only grow here,
                    // never shrink.
                    int width = measureMaxTextWidth(table.getData(normalColumnInfo.getDataid()),
                            paint, normalColumnInfo.getColumnWidth());
                    normalColumnInfo.setColumnWidth(width);
                }
            }
        }
    }

    public static NormalTableModel createTableModel(StuffTableStruct table) {
        NormalTableModel tableModel = new NormalTableModel();
        if (table != null) {
            int row = table.getRow();
            int col = table.getCol();
            int[] tableHeadId = table.getTableHeadId();
            int headTitleLength = tableHeadId == null ? 0 : tableHeadId.length;
            // Arrays are sized by row count and head-id count. The table's col value is stored as
            // is and does not size them.
            String[][] dataArray = new String[row][headTitleLength];
            int[][] colorArray = new int[row][headTitleLength];
            for (int index = 0; index < headTitleLength; index += 1) {
                int id = tableHeadId[index];
                String[] itemData = table.getData(id);
                int[] colorData = table.getDataColor(id);
                // If either the text or the colors for an id are missing, that column keeps null
                // cells and color 0.
                if (itemData != null && colorData != null) {
                    // Each data and color array must hold at least row entries.
                    for (int i = 0; i < row; i += 1) {
                        dataArray[i][index] = itemData[i];
                        colorArray[i][index] = colorData[i];
                    }
                }
            }

            tableModel.rows = row;
            tableModel.cols = col;
            tableModel.ids = tableHeadId;
            tableModel.values = dataArray;
            tableModel.colors = colorArray;
        }
        return tableModel;
    }

    public static int measureColumnWidth(String headTitle, Paint paint) {
        // A title measuring 120 px against a 195 px minimum gives 195 plus COLUMN_PADDING, while a
        // 250 px title gives 250 plus padding.
        return Math.max(MIN_COLUMN_WIDTH, (int) paint.measureText(headTitle)) + COLUMN_PADDING;
    }

    /**
     * Returns the larger of the starting width and the widest text plus padding. A null array
     * leaves the starting width unchanged.
     */
    public static int measureMaxTextWidth(String[] texts, Paint textPaint, int currentMaxWidth) {
        if (texts == null) {
            return currentMaxWidth;
        }
        for (String text : texts) {
            // The starting width already holds padding from measureColumnWidth, so padding is
            // added only to each measured text.
            currentMaxWidth = Math.max(currentMaxWidth, (int) textPaint.measureText(text) + COLUMN_PADDING);
        }
        return currentMaxWidth;
    }

    public static Paint createTextPaint() {
        // A new paint is built on every call, with its text size taken in pixels from a dimension
        // resource.
        Paint paint = new Paint();
        float textSize = HexinApplication.getHxApplication().getResources()
                .getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_14);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        return paint;
    }
}
