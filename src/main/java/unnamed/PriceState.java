/*
 * Holds one public int field, state, and contains no logic.
 */
package unnamed;

public class PriceState {

    public int state;
}
