package unnamed;

/**
 * 开放式基金页面（由其他接口定义具体回调）
 */
public interface OpenFundPageCallback {
}
