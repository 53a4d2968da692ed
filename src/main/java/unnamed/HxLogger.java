package unnamed;

/**
 * 日志工具，输出规则同Logger2
 */
public class HxLogger extends Logger2 {
}
