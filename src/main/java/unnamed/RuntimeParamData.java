/*
 * Holds one runtime parameter as a public integer id and value.
 */
package unnamed;

public class RuntimeParamData {

    public int id;
    public int value;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
