/*
 * Declares a single callback, updateMinMax, that takes no arguments and returns nothing.
 */
package unnamed;

public interface MinMaxUpdater
{
    void updateMinMax();
}
