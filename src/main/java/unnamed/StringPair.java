/*
 * Plain mutable holder for two public strings set by the constructor.
 */
package unnamed;

public class StringPair {

    // 第一个字符串
    public String first;

    // 第二个字符串
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
