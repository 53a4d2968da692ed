/*
 * Single-method callback reporting a change as a from value and a to value.
 */
package unnamed;

public interface UnitChangeListener {
    void onUnitChanged(int from, int to);
}
