package unnamed;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.CurveCtrl;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

/**
 * 在界面线程上用表格的新数据模型刷新表头和列表；对曲线控件，则在后台处理新到的曲线数据包
 */
public class ModelUpdateRunnable implements Runnable {

    private final ColumnDragableTable table;

    private final CurveCtrl ctrl;

    private final StuffCurveStruct response;

    public ModelUpdateRunnable(ColumnDragableTable table) {
        this.table = table;
        this.ctrl = null;
        this.response = null;
    }

    public ModelUpdateRunnable(CurveCtrl ctrl, StuffCurveStruct response) {
        this.table = null;
        this.ctrl = ctrl;
        this.response = response;
    }

    @Override
    public void run() {
        if (ctrl != null) {
            new ProgressPublisher(ctrl, response).execute();
            return;
        }
        if (table.header != null && table.model != null) {
            table.header.setModel(table.model);
        }
        if (table.simpleListAdapter != null) {
            table.simpleListAdapter.notifyDataSetChanged();
        }
        table.mBusy = false;
    }
}
