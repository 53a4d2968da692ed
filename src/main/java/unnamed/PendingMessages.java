/*
 * Static buffer of PushPayload messages: store appends under the class lock, and process swaps the
 * list out under that same lock and hands each message to a Processor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送平台未就绪时收到的消息先放在这里，注册成功后交给 {@link Processor} 重新分发
 */
public class PendingMessages {

    public interface Processor {
        void process(PushPayload payload);
    }

    public static final List<PushPayload> messages = new ArrayList<>();

    private PendingMessages() {
    }

    public static synchronized void store(PushPayload payload) {
        messages.add(payload);
    }

    /**
     * 按收到的顺序交出全部缓存的消息，交出后即清空
     */
    public static void process(Processor processor) {
        List<PushPayload> pending;
        // Copy and clear under the lock that store uses, then call the processor outside it, so a
        // message the processor stores again waits for the next process call.
        synchronized (PendingMessages.class) {
            pending = new ArrayList<>(messages);
            messages.clear();
        }
        for (PushPayload payload : pending) {
            processor.process(payload);
        }
    }
}
