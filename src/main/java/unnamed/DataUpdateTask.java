package unnamed;

import com.evtanix.android.component.DBXGTable;

/**
 * 在界面线程中把点波选股的新数据交给适配器并刷新列表。
 */
public class DataUpdateTask implements Runnable {
    private final DBXGTable table;
    private final TableData data;

    public DataUpdateTask(DBXGTable table, TableData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        DBXGTable.TableAdapter adapter = DBXGTable.getTableAdapter(table);
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }
}
