package unnamed;

/**
 * 解析字符串
 */
public interface JsonFormatter<T> {
    /**
     * May throw any exception, so callers have to catch Exception.
     */
    T parse(String str) throws Exception;
}
