/*
 * Single-method contract that maps a double value to a long.
 */
package unnamed;

public interface DoubleToLongConverter {
    public long convert(double value);
}
