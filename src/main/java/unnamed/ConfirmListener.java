package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;
import com.evtanix.android.component.OrderList;

import java.util.Vector;

/**
 * 订购列表的确定按钮：把选中项的链接(请求参数)随订购请求发给服务器；服务器的回复决定结果。
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
    private final DBXGTable table;
    private final OrderList list;

    public ConfirmListener(DBXGTable table, OrderList list) {
        this.table = table;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Vector rows = DBXGTable.getRows(table);
        int index = list.getCurrentSelect();
        if (rows == null || index < 0 || index >= rows.size()) {
            return;
        }
        ButtonListener.sendOrder(table, ((OrderList.OrderItem) rows.get(index)).getCode());
    }
}
