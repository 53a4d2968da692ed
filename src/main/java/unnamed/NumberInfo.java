/*
 * Mutable holder with public fields: one flag and three number strings.
 */
package unnamed;

public class NumberInfo {

    public boolean isUnited;
    public String mobileNum;
    public String unicomNum;
    public String teleNum;
}
