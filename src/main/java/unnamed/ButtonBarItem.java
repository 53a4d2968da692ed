package unnamed;

/**
 * Plain mutable holder; fields are null or zero until set.
 */
public class ButtonBarItem {
    public String label;
    public String tag;

    public int startIndex;

    public int endIndex;
}
