/*
 * Contract for a push-messaging client: start, stop, pause, resume, enable and disable calls,
 * registration and alias handling by string, and hooks that take command results and push message
 * info.
 */
package unnamed;

public interface PushClient {

    void start();

    void stop();

    void pause();

    void resume();

    boolean parseError(CommandResult ret);

    void onReceiveRegisterResult(CommandResult ret);

    boolean onNotificationMessageClicked(PushMessageInfo info);

    void enable();

    void disable();

    boolean pushMessage(PushMessageInfo info);

    void register(String alias);

    void register(String account, String alias, String topic);

    void unregister(String alias);

    void alias(String alias);

    void unalias(String alias);
}
