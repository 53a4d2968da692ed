/*
 * Singleton that tracks pending package ids in send order, plus a separate set of news package
 * ids; every method is synchronized on the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 记录已发出、尚未收到应答的资讯请求包：包号对应请求号；收到应答后移除
 */
public class PackageTracker {

    private static final PackageTracker INSTANCE = new PackageTracker();

    /** 包号 -> 请求号，按发出顺序 */
    private final LinkedHashMap<Integer, Integer> pending = new LinkedHashMap<Integer, Integer>();

    /** 收到的实时资讯包 */
    private final Set<Integer> newsPackages = new HashSet<Integer>();

    private PackageTracker() {
    }

    public static PackageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void put(int packageId, int requestId) {
        // Putting an id again updates its request id but keeps its first position, because
        // LinkedHashMap insertion order ignores re-insertion.
        pending.put(packageId, requestId);
    }

    /**
     * 尚未收到应答的包号
     */
    public synchronized ArrayList<Integer> getPackageIds() {
        // Builds a new list on each call, so later put or markPackageReceived calls do not change
        // it.
        return new ArrayList<Integer>(pending.keySet());
    }

    public synchronized void markPackageReceived(int packageId) {
        // Leaves newsPackages untouched; only clear empties both collections.
        pending.remove(packageId);
    }

    public synchronized void markNewsPackage(int packageId) {
        newsPackages.add(packageId);
    }

    public synchronized void clear() {
        pending.clear();
        newsPackages.clear();
    }
}
