/*
 * Holds two mutable strings; the one-argument constructor sets only first, leaving second null
 * until it is assigned directly.
 */
package unnamed;

public class StringPair2 {

    public String first;
    public String second;

    public StringPair2(String key) {
        this.first = key;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public StringPair2(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

}
