package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;

/**
 * 订购对话框里的按钮：把按钮的链接(请求参数)随订购请求发给服务器；链接带 refresh_passport=1 时稍后刷新通行证。
 */
public class ButtonListener implements DialogInterface.OnClickListener {
    private final DBXGTable table;

    public ButtonListener(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ButtonInfo button = DBXGTable.getButton(table);
        if (button != null) {
            sendOrder(table, button.getHref());
        }
    }

    static void sendOrder(DBXGTable table, String href) {
        if (href == null) {
            return;
        }
        int frameId = DBXGTable.getMainRequestCode(table);
        RequestSender.sendRequest(frameId, DBXGTable.getSubRequestCode(table), table.getInstanceId(),
                DBXGTable.getRequestOrderListString(frameId, href));
        DBXGTable.startRefresh(table, href);
    }
}
