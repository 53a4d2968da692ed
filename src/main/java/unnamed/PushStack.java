package unnamed;

/**
 * Contract for a push channel: lifecycle, enabling, registration and alias binding.
 */
public interface PushStack {

    void start();

    void stop();

    void pause();

    void resume();

    boolean parseError(PushCommand ret);

    void onReceiveRegisterResult(PushCommand ret);

    boolean onNotificationMessageClicked(PushPayload info);

    void enable();

    void disable();

    boolean pushMessage(PushPayload info);

    void register(String alias);

    /**
     * This register overload also takes an account and a topic besides the alias.
     */
    void register(String account, String alias, String topic);

    void unregister(String alias);

    void alias(String alias);

    void unalias(String alias);
}
