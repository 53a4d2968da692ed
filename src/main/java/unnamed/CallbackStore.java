/*
 * Key-value lookup that also registers a ResultCallback9 handler under a key.
 */
package unnamed;

public interface CallbackStore {
    String getValue(String key);
    void addHandler(String key, ResultCallback9 callback9);
}
