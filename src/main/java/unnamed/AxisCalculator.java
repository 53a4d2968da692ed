/*
 * Declares one no-argument callback for computing axis positions.
 */
package unnamed;

public interface AxisCalculator {
    void calculateAxisPos();
}
