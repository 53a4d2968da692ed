/*
 * Declares three callbacks, each taking one int, for graph movement and related state.
 */
package unnamed;

public interface GraphMoveListener {
    void onGraphMoving(int i);

    void setCFQState(int i);

    void setPriceFloterDriection(int i);
}
