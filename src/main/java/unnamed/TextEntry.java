/*
 * Pairs a text with a count; hint is optional and stays null unless set directly.
 */
package unnamed;

public class TextEntry {
    public String text;
    public int count;
    public String hint;

    public TextEntry(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
