package unnamed;

/**
 * Single-method callback that receives each event by name with its data.
 */
public interface EventCallback {
    void onEvent(String eventName, EventData data);
}
