/*
 * A process-wide singleton that caches a log name for each package id. Each name is built once,
 * from the request id current at the first lookup. clear empties the cache so the next lookup
 * picks up a new request id.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 日志用的包名：包号 -> "PACKAGE_包号_请求号"，断开连接时清空。
 */
public class ProtocolRegistry {

    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();

    private final SparseArray<String> names = new SparseArray<>();

    /** 当前请求的重试计时（MiniDataHead.writeWithTag 写入保留字段），未设置时为null */
    public RetryTimer retryTimer;

    public RetryTimer getRetryTimer() {
        return retryTimer;
    }

    public static ProtocolRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized String getName(int packageId) {
        String name = names.get(packageId);
        if (name == null) {
            // Package 12 with request id 3 becomes "PACKAGE_12_3". Later request ids do not change
            // the cached name until clear runs.
            name = "PACKAGE_" + packageId + "_" + PackageIdManager.getInstance().getRequestId(packageId);
            names.put(packageId, name);
        }
        return name;
    }

    public synchronized void clear() {
        names.clear();
    }
}
