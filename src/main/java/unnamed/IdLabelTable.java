/*
 * Keeps parallel arrays of ids, labels and values, where index i of each array belongs to one
 * entry, and looks up a label or a value by id with a linear scan.
 */
package unnamed;

public class IdLabelTable {

    public int[] ids;
    public String[] labels;
    public int[] values;

    public void setAll(int[] ids, String[] labels, int[] values) {
        // The arrays are stored only when all are non-null and equally long; otherwise the call is
        // ignored and the old arrays stay. They are kept by reference, so later changes by the
        // caller show through.
        if (ids != null && labels != null && values != null && ids.length == labels.length && ids.length == values.length) {
            this.ids = ids;
            this.labels = labels;
            this.values = values;
        }
    }

    public int[] getIds() {
        return ids;
    }

    public String[] getLabels() {
        return labels;
    }

    public String labelOf(int id) {
        if (ids != null && labels != null && ids.length == labels.length) {
            // If an id repeats, the first matching index wins; no match, or arrays of different
            // lengths, returns "--".
            for (int i = 0, ic = ids.length; i < ic; i++) {
                if (ids[i] == id) {
                    return labels[i];
                }
            }
        }
        return "--";
    }

    public void setIdLabels(int[] ids, String[] labels) {
        if (ids != null && labels != null && ids.length == labels.length) {
            this.ids = ids;
            this.labels = labels;
        }
    }

    public int[] getValues() {
        return values;
    }

    public int valueOf(int id) {
        if (ids != null && values != null && ids.length == values.length) {
            // No match, or values of a different length than ids, returns -1.
            for (int i = 0, ic = ids.length; i < ic; i++) {
                if (ids[i] == id) {
                    return values[i];
                }
            }
        }
        return -1;
    }
}
