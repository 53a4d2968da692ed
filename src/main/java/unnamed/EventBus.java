/*
 * Keeps one static list of PushMessage3 handlers and runs a visitor over each of them in
 * registration order. register appends duplicates too, and nothing removes entries.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 单例事件分发总线
 **/
public class EventBus {

    /**
     * visitor
     */
    public interface EventVisitor<T extends PushMessage3> {

        void process(T pushMessage);

    }

    public static ArrayList<PushMessage3> handlers = new ArrayList<>();

    public static void register(PushMessage3 handler) {
        handlers.add(handler);
    }

    /**
     * Registering from inside a visitor throws ConcurrentModificationException from the list
     * iterator.
     */
    public static void dispatch(EventVisitor visitor) {
        for (PushMessage3 handler : handlers) {
            visitor.process(handler);
        }
    }

}
