/*
 * Plain pair of a label and a string array, each read and written through a getter and setter.
 */
package unnamed;

public class StringBundle {

    public String[] values;

    public String label;

    public void setValues(String[] values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
