package unnamed;

import com.evtanix.android.component.DBXGTable;

/**
 * 短信支付配置到达后，在界面线程中按配置的支付方式发出支付请求。
 */
public class ConfigApplyTask implements Runnable {
    private final DBXGTable table;

    public ConfigApplyTask(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        DBXGTable.applyPayConfig(table);
    }
}
