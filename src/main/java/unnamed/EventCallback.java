package unnamed;

/**
 * Single-method callback that receives each CallbackEvent.
 */
public interface EventCallback {
    void onEvent(CallbackEvent event);
}
