/*
 * Listener told when a raw data packet arrives and when the table model has been updated.
 */
package unnamed;

import com.evtanix.android.component.slidetable.impl.NormalTableModel;

/**
 * 表格数据的监听：收到数据包、表格模型更新
 */
public interface NormalTableDataDelegatListener {

    void onDataReceived(StuffBaseStruct data);

    void onTableModelUpdate(NormalTableModel tableModel);
}
