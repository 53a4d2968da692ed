package unnamed;

/**
 * 页面事件的订阅者，见EventCallback
 */
public interface EventSubscriber extends EventCallback {
}
