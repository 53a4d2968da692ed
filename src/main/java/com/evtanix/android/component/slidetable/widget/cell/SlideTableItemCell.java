/*
 * Contract for body cells that are filled with the model, column info, row index, column index and
 * whether the column is fixed.
 */
package com.evtanix.android.component.slidetable.widget.cell;

import unnamed.Cell;
import unnamed.ColumnInfo;
import unnamed.TableModel;

public interface SlideTableItemCell extends Cell {

    void setData(TableModel tableModel, ColumnInfo columnInfo, int rowIndex, int columnIndex, boolean isFixed);
}
