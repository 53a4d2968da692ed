/*
 * Runnable that pushes a table's current model to its header, refreshes its list adapter, and then
 * clears the table's busy flag.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * 在界面线程上用表格的新数据模型刷新表头和列表
 */
public class ModelUpdateRunnable implements Runnable {

    private final ColumnDragableTable table;

    public ModelUpdateRunnable(ColumnDragableTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        if (table.header != null && table.model != null) {
            table.header.setModel(table.model);
        }
        if (table.simpleListAdapter != null) {
            table.simpleListAdapter.notifyDataSetChanged();
        }
        // Cleared even when the header, model or adapter is null, so this task never leaves the
        // table busy.
        table.mBusy = false;
    }
}
