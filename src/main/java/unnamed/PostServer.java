package unnamed;

/**
 * 推送回执上报的服务端
 */
public interface PostServer extends MessageTracker {
}
