package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息回调的登记处：收到的消息依次交给登记的回调，有回调处理了就不再往下传
 */
public class PushCallbackRegistry {

    public static final List<PushCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(PushCallback callback) {
        callbacks.add(callback);
    }

    public static void unregister(PushCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 把一条消息交给登记的回调，有回调处理了返回true
     */
    public static boolean dispatch(PushMessage2 message) {
        for (PushCallback callback : callbacks) {
            if (callback.process(message)) {
                return true;
            }
        }
        return false;
    }
}
