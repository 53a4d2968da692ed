/*
 * Immutable pair of a name and a hint for a two-line list row; either value may be null.
 */
package unnamed;

/**
 * 两行列表项：名称与提示
 */
public class TwoLineItem {

    private String name;
    private String hint;

    public TwoLineItem(String name, String hint) {
        this.name = name;
        this.hint = hint;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
