package unnamed;

/**
 * 模块的应用生命周期：应用创建、结束时由主应用按优先级依次通知
 */
public interface IAppLike extends AppLifecycleListener {
}
