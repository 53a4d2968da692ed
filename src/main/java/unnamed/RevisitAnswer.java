/*
 * Mutable pair of two strings, first and second, with getters and setters and no validation;
 * either one may be null.
 */
package unnamed;

public class RevisitAnswer {
    public String first;
    public String second;

    public RevisitAnswer(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
