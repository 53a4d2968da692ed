package unnamed;

/**
 * 路由拦截器：在跳转前检查或改写请求，处理完调用回调继续或结束
 */
public interface RouterInterceptor extends UriInterceptor {
}
