/*
 * Single-method contract that maps a double value, named stock, to an int.
 */
package unnamed;

public interface DoubleToIntConverter {
    int convert(double stock);
}
