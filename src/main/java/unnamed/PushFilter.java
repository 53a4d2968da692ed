/*
 * A first-level push listener that returns true when it has handled the message.
 */
package unnamed;

/**
 * 推送消息的一级监听：处理了返回true，后面的监听不再收到
 */
public interface PushFilter {

    boolean process(PushMessageInfo message);
}
