package unnamed;

import com.evtanix.android.component.DBXGTable;

/**
 * 订购说明(xml)解析完后在界面线程中弹出对话框；两种对话框都要用按钮，没有解析到按钮时不弹。
 */
public class ParseDoneTask implements Runnable {
    private final DBXGTable table;

    public ParseDoneTask(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        if (DBXGTable.getButton(table) != null) {
            DBXGTable.showDialog(table);
        }
    }
}
