/*
 * Binds the adapter to the given table through table.super(), so the table must not be null.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * 可拖动列表格的列表适配器：即表格自己的 {@link ColumnDragableTable.SimpleListAdapter}。
 */
public class TableAdapter3 extends ColumnDragableTable.SimpleListAdapter {

    public TableAdapter3(ColumnDragableTable table) {
        table.super();
    }
}
