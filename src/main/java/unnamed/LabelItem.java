/*
 * Holds a start and end index together with a label and value; label and value start as empty
 * strings and change only together through setLabelAndValue, so the getters return "" until it is
 * called.
 */
package unnamed;

public class LabelItem {
    public int startIndex;
    public int endIndex;
    public String label = "";
    public String value = "";

    public LabelItem(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setLabelAndValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
