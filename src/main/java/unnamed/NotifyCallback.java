/*
 * Callback that receives a plugin id, an action id and a JSON payload.
 */
package unnamed;

public interface NotifyCallback {
    void callback(long pluginId, int actionId, String json);
}
