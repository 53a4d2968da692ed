/*
 * List adapter bound to a given table; the qualified table.super() call makes that table the
 * enclosing instance of the inner SimpleListAdapter.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * 可拖动列表格的列表适配器，显示所属表格的数据模型
 */
public class DragableTableAdapter extends ColumnDragableTable.SimpleListAdapter {

    public DragableTableAdapter(ColumnDragableTable table) {
        table.super();
    }
}
