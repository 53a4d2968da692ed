/*
 * Serves table cell text and colors from per-row maps rather than from the parent's storage. A row
 * index picks one map from listValues or listColors, and that map is keyed by column id. Cell
 * lookups fall back to "--" for text and -1 for color, and row lookups fall back to null. These
 * fallbacks apply whenever the inherited row count is not positive or the list holds fewer maps
 * than that count. Callers fill or replace the two lists, and nothing here keeps them in step with
 * rows.
 */
package com.evtanix.android.component.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TableModel2;

public class AndroidColumnDragableTTwoLineableModel extends TableModel2 {
    /**
     * Indexed by row; each map goes from column id to display text.
     */
    public List<HashMap<Integer, String>> listValues = new ArrayList<HashMap<Integer, String>>();
    /**
     * Indexed by row; each map goes from column id to a color value.
     */
    public List<HashMap<Integer, Integer>> listColors = new ArrayList<HashMap<Integer, Integer>>();
    public int[] firstShowIds;
    public int[] secondShowIds;

    public AndroidColumnDragableTTwoLineableModel(int row, int[] cols, String[] titles) {
        super(row, cols, titles);
    }

    public AndroidColumnDragableTTwoLineableModel(int row) {
        super(row);
    }

    public int[] getFirstShowIds() {
        return firstShowIds;
    }

    public void setFirstShowIds(int[] firstShowIds) {
        this.firstShowIds = firstShowIds;
    }

    public int[] getSecondShowIds() {
        return secondShowIds;
    }

    public void setSecondShowIds(int[] secondShowIds) {
        this.secondShowIds = secondShowIds;
    }

    public List<HashMap<Integer, String>> getListValues() {
        return listValues;
    }

    /**
     * 显示内容值
     */
    public void setListValues(List<HashMap<Integer, String>> listValues) {
        this.listValues = listValues;
    }

    public List<HashMap<Integer, Integer>> getListColors() {
        return listColors;
    }

    /**
     * 显示的内容值得颜色
     */
    public void setListColors(List<HashMap<Integer, Integer>> listColors) {
        this.listColors = listColors;
    }

    /**
     * 重写父类getColorById，从listColors判断颜色
     */
    @Override
    public int getColorById(int row, int colid) {
        // The list must cover every row, not just this one: with rows = 3 and only 2 maps, even
        // row 0 yields -1.
        if (rows <= 0 || cols <= 0 || row < 0 || row >= rows || rows > listColors.size()) {
            return -1;
        }
        HashMap<Integer, Integer> map = listColors.get(row);
        if (map != null) {
            Integer color = map.get(colid);
            if (color != null) {
                return color;
            }
        }
        // A null row map, or a column id absent from it, also yields -1.
        return -1;
    }

    /**
     * 重写父类getValueById ，从listvalues中获取内容值
     */
    @Override
    public String getValueById(int row, int colId) {
        // Same guard as getColorById, but the fallback is the placeholder "--".
        if (rows <= 0 || cols <= 0 || row < 0 || row >= rows || rows > listValues.size()) {
            return "--";
        }
        HashMap<Integer, String> map = listValues.get(row);
        if (map != null) {
            String value = map.get(colId);
            // Empty strings count as missing, so a cell stored as "" still shows "--".
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "--";
    }

    /**
     * 通过位置来获取单行的颜色，从listColors中获取颜色
     */
    public HashMap<Integer, Integer> getRowItemColorsByPosition(int position) {
        // Unlike the cell lookups, cols is not checked here. Null means the row is out of range or
        // the list is shorter than rows, and a stored null map is also returned as null.
        if (rows <= 0 || position < 0 || position >= rows || rows > listColors.size()) {
            return null;
        }
        return listColors.get(position);
    }


    /**
     * 通过位置来获取单行的值, 从listValues中获取
     */
    public HashMap<Integer, String> getRowItemValuesByPosition(int position) {
        // Same guard as getRowItemColorsByPosition; the stored map itself is returned, so edits to
        // it change what getValueById reads.
        if (rows <= 0 || position < 0 || position >= rows || rows > listValues.size()) {
            return null;
        }
        return listValues.get(position);
    }

}
