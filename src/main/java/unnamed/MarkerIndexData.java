/*
 * Holds a public int array, which the getter returns directly without copying.
 */
package unnamed;

public class MarkerIndexData {

    public int[] values;

    public int[] getValues() {
        return values;
    }
}
