/*
 * A process-wide list of push callbacks. Copy-on-write lets the list be iterated while callbacks
 * are being added or removed.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息回调的登记处
 */
public class PushCallbackRegistry {

    public static final List<PushCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(PushCallback callback) {
        // Duplicates are kept: adding the same callback twice stores two entries, and unregister
        // removes only one.
        callbacks.add(callback);
    }

    public static void unregister(PushCallback callback) {
        callbacks.remove(callback);
    }
}
