/*
 * Contract for header cells that are filled with one column's info, its index and a fixed flag.
 */
package com.evtanix.android.component.slidetable.widget.cell;

import unnamed.Cell;
import unnamed.ColumnInfo;

public interface SlideTableHeadCell extends Cell {

    void setData(ColumnInfo columnInfo, int columnIndex, boolean isFixed);
}
