/*
 * Immutable once built: both fields are final, and neither is checked for null.
 */
package unnamed;

/**
 * 一个 http 头：名与值
 */
public class HttpHeader {

    public final String name;

    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
