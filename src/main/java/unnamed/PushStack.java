/*
 * Declares what one push platform integration offers: registration and unregistration, aliases,
 * enabling and lifecycle control, plus handlers for command results, errors, delivered messages
 * and notification clicks.
 */
package unnamed;

/**
 * 一个推送平台的接入：注册、别名、开关，以及收到消息和命令结果时的处理
 */
public interface PushStack {

    void register(String action, String rom, String token);

    void register(String timing);

    void unregister(String token);

    void alias(String alias);

    void unalias(String alias);

    void enable();

    void disable();

    void start();

    void stop();

    void pause();

    void resume();

    void onReceiveRegisterResult(PushCommand result);

    boolean parseError(PushCommand error);

    boolean pushMessage(PushPayload message);

    boolean onNotificationMessageClicked(PushPayload message);
}
