package unnamed;

import android.util.SparseArray;

/**
 * 后台任务：页面切到前台时启动一次，在后台线程里读出付费配置地址和配置键（应用配置
 * string.properties 中的 payconfig_&lt;类型&gt;、configkey_&lt;序号&gt;），供分时、特技等页面取用。
 */
public class BackgroundTaskManager {

    private static final String PAY_CONFIG_URL_KEY = "payconfig_";

    private static final String CONFIG_KEY_KEY = "configkey_";

    /** 付费配置请求类型的上限（CurveCtrl 用到 4、9、10、13） */
    private static final int MAX_PAY_CONFIG_TYPE = 32;

    /** 配置键序号的上限（StockSDMMAndCJTJContainer 的 configIndex） */
    private static final int MAX_CONFIG_INDEX = 32;

    private static BackgroundTaskManager instance;

    private volatile boolean running = false;

    private final SparseArray<String> payConfigUrls = new SparseArray<String>();

    private final SparseArray<String> configKeys = new SparseArray<String>();

    private BackgroundTaskManager() {
    }

    public static synchronized BackgroundTaskManager getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskManager();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 启动后台任务；已在运行时不再启动。
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        }, "BackgroundTaskManager");
        thread.setDaemon(true);
        thread.start();
    }

    private void loadConfig() {
        for (int i = 0; i < MAX_PAY_CONFIG_TYPE; i++) {
            String url = RequestSender.getProperty(PAY_CONFIG_URL_KEY + i);
            if (url != null && url.length() > 0) {
                synchronized (payConfigUrls) {
                    payConfigUrls.put(i, url);
                }
            }
        }
        for (int i = 0; i < MAX_CONFIG_INDEX; i++) {
            String key = RequestSender.getProperty(CONFIG_KEY_KEY + i);
            if (key != null && key.length() > 0) {
                synchronized (configKeys) {
                    configKeys.put(i, key);
                }
            }
        }
    }

    /**
     * @param type 付费配置请求类型
     * @return 该类型的付费配置地址，没有时为 null
     */
    public String getPayConfigUrl(int type) {
        synchronized (payConfigUrls) {
            return payConfigUrls.get(type);
        }
    }

    /**
     * @param index 配置序号
     * @return 该序号的配置键，没有时为 null
     */
    public String getConfigKey(int index) {
        synchronized (configKeys) {
            return configKeys.get(index);
        }
    }
}
