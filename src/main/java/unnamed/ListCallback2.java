package unnamed;

import java.util.List;

/**
 * Callback definition: data list + state
 */
public interface ListCallback2<T> {

    /**
     * Delivers the list together with an int state and a text description in a single call.
     */
    void callback(List<T> data, int state, String desc);
}
