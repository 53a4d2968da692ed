/*
 * Maps an int index to a primitive double value.
 */
package unnamed;

public interface IndexToDouble {
    double valueAt(int i);
}
