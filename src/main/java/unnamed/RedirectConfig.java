package unnamed;

/**
 * 跳转处理所属客户端的其他配置（RedirectLimitHandler 持有，不读取其中的项）
 */
public class RedirectConfig {
}
