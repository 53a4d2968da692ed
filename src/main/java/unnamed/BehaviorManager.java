/*
 * Process-wide map from package id to a three-element record of frame id, request code and send
 * time; every method synchronizes on the singleton. recordSendTime stamps the current
 * elapsedRealtime, while recordSend takes the caller's time and stores request code 0. A later
 * record for the same package id overwrites the earlier one.
 */
package unnamed;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 记录需要回带发送时间(mini head time)的请求：包号 -> 功能号、请求码与发送时刻。
 */
public class BehaviorManager {

    private static final BehaviorManager INSTANCE = new BehaviorManager();

    private final SparseArray<long[]> records = new SparseArray<>();

    public static BehaviorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordSendTime(int frameId, int packageId, int requestCode) {
        // The time comes from elapsedRealtime, so it can only be compared with that clock, not
        // with wall-clock time.
        records.put(packageId, new long[]{frameId, requestCode, SystemClock.elapsedRealtime()});
    }

    public synchronized void recordSend(int frameId, int packageId, long sendTime) {
        records.put(packageId, new long[]{frameId, 0, sendTime});
    }

    // 包号请求的发送时刻，未记录时为 -1
    public synchronized long getSendTime(int packageId) {
        long[] record = records.get(packageId);
        return record == null ? -1 : record[2];
    }

    public synchronized void clear() {
        records.clear();
    }
}
