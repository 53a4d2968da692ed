/*
 * Holds one slide-table column's configuration: the data ids and titles it shows, the head and
 * item cell types that pick view kinds, the text gravity, a data id and a pixel width. Every field
 * is public and also has a getter and setter. ids and titles start null, both cell types start at
 * 0, and gravity is centered by the constructor.
 */
package com.evtanix.android.component.slidetable.impl;

import android.view.Gravity;

import unnamed.ColumnInfo;

public class NormalColumnInfo implements ColumnInfo {

    public int gravity;

    /**
     * Stays null when a config string yields no sections at all.
     */
    public int[] ids = null;

    public String[] titles = null;

    public int headType = 0;

    public int itemType = 0;

    /**
     * Zero means the column has no server data column, and measureColumnWidths leaves its width
     * unchanged.
     */
    public int dataid;

    /**
     * Width in pixels. It is set from the header title and can then be widened by the data text.
     */
    public int columnWidth;

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public NormalColumnInfo() {
        gravity = Gravity.CENTER;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int [] getIds() {
        return ids;
    }

    public void setIds(int [] ids) {
        this.ids = ids;
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

}
