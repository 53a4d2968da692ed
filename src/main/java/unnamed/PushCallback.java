/*
 * A handler that receives a PushMessage2 and returns true once it has handled it.
 */
package unnamed;

/**
 * 推送消息的处理，处理了返回true
 */
public interface PushCallback {

    boolean process(PushMessage2 message);
}
