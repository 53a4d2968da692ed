package unnamed;

/**
 * 推送消息的处理动作
 */
public interface PushAction {
}
