/*
 * Process-wide singleton pairing a list of sent package ids with a map from package to request;
 * every method locks the instance.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * 已发出请求的包号，及每个包号对应的请求号(应答到达时据此找回请求)。
 */
public class PackageIdManager {

    private static final PackageIdManager INSTANCE = new PackageIdManager();

    private final ArrayList<Integer> packageIds = new ArrayList<>();
    private final SparseIntArray requestIds = new SparseIntArray();

    public static PackageIdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(int packageId, int requestId) {
        packageIds.add(packageId);
        // The list keeps duplicates but the map keeps the last value: add(5,1) then add(5,2) lists
        // 5 twice, and getRequestId(5) returns 2.
        requestIds.put(packageId, requestId);
    }

    // 包号对应的请求号，未记录时为 -1
    public synchronized int getRequestId(int packageId) {
        return requestIds.get(packageId, -1);
    }

    public synchronized ArrayList<Integer> getPackageIds() {
        // Returns the internal list itself, not a copy, so later add and clear calls show through
        // it.
        return packageIds;
    }

    public synchronized void clear() {
        packageIds.clear();
        requestIds.clear();
    }
}
