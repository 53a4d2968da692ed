/*
 * Process-wide list of RegistryListener instances; the copy-on-write list lets callers iterate it
 * while others register or unregister.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry2 {
    public static final List<RegistryListener> LISTENERS =
            new CopyOnWriteArrayList<>();
    public static void register(RegistryListener listener) {
        // The same listener can be added twice; unregister removes only the first match.
        LISTENERS.add(listener);
    }

    public static void unregister(RegistryListener listener) {
        LISTENERS.remove(listener);
    }



    /**
     * 登记在 ListenerRegistry2 中的监听者
     */
    public interface RegistryListener {
    }
}
