/*
 * A singleton cache of log tags keyed by package id. The first getRequestTag call for a package
 * fixes its tag using the request id current at that moment, and the tag stays until removeRequest
 * clears it.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 日志用的请求标记：包号 -> "FRAME_包号_请求号"，应答解析后移除。
 */
public class FrameTracer {

    private static final FrameTracer INSTANCE = new FrameTracer();

    private final SparseArray<String> tags = new SparseArray<>();

    public static FrameTracer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers get one shared tag per package id.
     */
    public synchronized String getRequestTag(int packageId) {
        String tag = tags.get(packageId);
        if (tag == null) {
            tag = "FRAME_" + packageId + "_" + PackageIdManager.getInstance().getRequestId(packageId);
            tags.put(packageId, tag);
        }
        return tag;
    }

    public synchronized void removeRequest(int packageId) {
        tags.remove(packageId);
    }
}
