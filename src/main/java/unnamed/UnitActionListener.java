/*
 * Listener for an action code with its object, and for a changed tech id.
 */
package unnamed;

public interface UnitActionListener {

    void onUnitAction(int action, Object obj);

    void onTechChanaged(int techId);
}
