/*
 * Keeps, in one process-wide map, the bytes and request sent under each package id so they can be
 * looked up for resending. Every method is synchronized on the singleton. Entries stay until
 * clear; a later add with the same package id replaces the earlier entry.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 等待应答的请求的发送缓冲：包号 -> 发出的字节与请求，应答未到时可据此重发。
 */
public class ReSendBufferManager {

    private static final ReSendBufferManager INSTANCE = new ReSendBufferManager();

    private final SparseArray<Entry> buffers = new SparseArray<>();

    public static ReSendBufferManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(int frameId, int packageId, byte[] buffer, RequestInfo requestInfo) {
        // A null buffer is ignored, so every entry stored by add has bytes.
        if (buffer == null) {
            return;
        }
        buffers.put(packageId, new Entry(frameId, buffer, requestInfo));
    }

    public synchronized Entry get(int packageId) {
        // Null when nothing is stored under that package id.
        return buffers.get(packageId);
    }

    public synchronized void clear() {
        buffers.clear();
    }

    public static class Entry {
        public final int frameId;
        public final byte[] buffer;
        public final RequestInfo requestInfo;

        Entry(int frameId, byte[] buffer, RequestInfo requestInfo) {
            this.frameId = frameId;
            this.buffer = buffer;
            this.requestInfo = requestInfo;
        }
    }
}
