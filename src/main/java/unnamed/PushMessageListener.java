/*
 * Callback that receives pushed message text together with a boolean flag.
 */
package unnamed;

public interface PushMessageListener {
    public void onPushMessage(String message, boolean bool);
}
