package unnamed;

/**
 * 推送消息的处理结果
 */
public interface MessageResult extends ResultHolder {
}
