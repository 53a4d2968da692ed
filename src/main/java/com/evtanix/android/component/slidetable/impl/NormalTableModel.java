/*
 * Holds one table response as values and colors indexed by row and then by column, where the
 * column order matches ids. It looks cells up by row and data id. A lookup returns "--" or color 0
 * for an empty table, a row out of range, or an id not present in ids.
 */
package com.evtanix.android.component.slidetable.impl;

import unnamed.TableModel;

public class NormalTableModel implements TableModel {

    public int rows;

    /**
     * Taken from the source table's column count, not from ids.length. It only gates lookups by
     * having to be positive.
     */
    public int cols;

    public int[] ids;

    public int[][] colors;

    public String[][] values;

    @Override
    public int getColumns() {
        return cols;
    }

    @Override
    public int getRows() {
        return rows;
    }

    public String getValueById(int row, int id) {
        if (rows <= 0 || cols <= 0 || row < 0 || row >= rows) {
            return "--";
        }
        int index = -1;
        // Linear scan where the first matching position wins. E.g. ids {10,20}, row 0, id 20
        // returns values[0][1].
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return values[row][index];
        }
        return "--";
    }

    public int getColorById(int row, int id) {
        if (rows <= 0 || cols <= 0 || row < 0 || row >= rows) {
            return 0;
        }
        int index = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Forces full opacity, e.g. a stored 0x00FF00 becomes 0xFF00FF00.
            return 0xFF000000 | colors[row][index];
        }
        return 0;
    }
}
