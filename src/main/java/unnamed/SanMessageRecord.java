/*
 * Drops duplicate push messages by recording arrived ids in a static map that evicts its oldest
 * insertion once more than 200 are stored. Both methods synchronize on the class, and a null id is
 * never recorded or reported as arrived.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已到达的推送消息 id，用来丢弃重复到达的消息；只记最近的若干条。
 */
public final class SanMessageRecord {

    private static final int MAX_RECORDS = 200;

    /**
     * The access-order flag is false, so lookups and repeated puts do not refresh an id; eviction
     * follows first insertion.
     */
    private static final Map<String, Boolean> ARRIVED = new LinkedHashMap<String, Boolean>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_RECORDS;
        }
    };

    private SanMessageRecord() {
    }

    public static synchronized boolean isArrived(String msgId) {
        return msgId != null && ARRIVED.containsKey(msgId);
    }

    public static synchronized void markArrived(String msgId) {
        if (msgId != null) {
            ARRIVED.put(msgId, Boolean.TRUE);
        }
    }
}
