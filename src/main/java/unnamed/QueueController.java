package unnamed;

/**
 * 任务队列的控制（由其他接口定义具体方法）
 */
public interface QueueController {
}
