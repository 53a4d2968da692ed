package unnamed;

/**
 * 主界面容器提供给页面框架的回调：主线程Handler及退出应用
 */
public interface HxContainerCallback extends ExitAppCallback, HandlerProvider {
}
