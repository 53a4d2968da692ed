package unnamed;

/**
 * 异常日志，输出规则同Logger2
 */
public class ExceptionLogger extends Logger2 {
}
