package unnamed;

/**
 * 日志工具，输出规则同Logger2
 */
public class Log2 extends Logger2 {
}
