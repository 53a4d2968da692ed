/*
 * Turns a raw HTTP response body into a T; any exception may propagate.
 */
package unnamed;

/**
 * 把http应答文本解析成结果对象
 */
public interface JsonFormatter<T> {

    T parse(String response) throws Exception;
}
