package unnamed;

/**
 * 处理第一个信号的监听器
 */
public interface FirstSignalListener {
    /**
     * 处理一个消息
     * @return 是否处理
     */
    public boolean process(PushMessage3 msg);
}
