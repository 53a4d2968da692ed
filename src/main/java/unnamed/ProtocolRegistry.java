package unnamed;

import android.util.SparseArray;

/**
 * 日志用的包名：包号 -> "PACKAGE_包号_请求号"，断开连接时清空。
 */
public class ProtocolRegistry {

    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();

    private final SparseArray<String> names = new SparseArray<>();

    public static ProtocolRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized String getName(int packageId) {
        String name = names.get(packageId);
        if (name == null) {
            name = "PACKAGE_" + packageId + "_" + PackageIdManager.getInstance().getRequestId(packageId);
            names.put(packageId, name);
        }
        return name;
    }

    public synchronized void clear() {
        names.clear();
    }
}
