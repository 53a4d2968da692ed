/*
 * Lazily created singleton that holds a main and a backup news server address read from string
 * resources. getInstance builds it only when it gets a non-null Context; otherwise it returns the
 * current instance, which may be null. clearInstance and release drop the instance, so the next
 * getInstance reads the resources again.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * 券商资讯/投资者保护栏目的服务器地址（主地址与备用地址，只含主机部分），页面共用一份，页面移除时释放。
 */
public class NewsConfig {

    private static NewsConfig instance;

    private final String mainAddress;
    private final String backupAddress;

    private NewsConfig(Context context) {
        mainAddress = context.getResources().getString(R.string.news_config_main_address);
        backupAddress = context.getResources().getString(R.string.news_config_backup_address);
    }

    public static synchronized NewsConfig getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NewsConfig(context);
        }
        return instance;
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public String getBackupAddress() {
        return backupAddress;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public static void release() {
        clearInstance();
    }
}
