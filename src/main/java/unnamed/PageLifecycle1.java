package unnamed;

/**
 * 输入页面（由其他接口定义具体回调）
 */
public interface PageLifecycle1 {
}
