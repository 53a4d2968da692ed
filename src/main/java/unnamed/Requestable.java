package unnamed;

/**
 * 可发请求的客户端（由其他接口定义具体方法）
 */
public interface Requestable {
}
