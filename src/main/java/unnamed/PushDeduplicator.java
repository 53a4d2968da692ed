/*
 * Remembers up to 200 recently marked message ids in the order they were added, and contains tells
 * whether an id is among them. Both methods lock on the class.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 记录已处理的推送消息id，同一条消息只处理一次；只保留最近的一批id
 */
public class PushDeduplicator {

    private static final int MAX_SIZE = 200;

    private static final Set<String> PROCESSED = Collections.newSetFromMap(
            new LinkedHashMap<String, Boolean>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                    // This runs after each insertion: the 201st id evicts the oldest one, bringing
                    // the size back to 200, after which that old id passes contains again.
                    // Insertion order is used, so neither contains nor re-adding an id moves it
                    // forward.
                    return size() > MAX_SIZE;
                }
            });

    private PushDeduplicator() {
    }

    public static synchronized boolean contains(String id) {
        return PROCESSED.contains(id);
    }

    public static synchronized void markProcessed(String id) {
        PROCESSED.add(id);
    }
}
