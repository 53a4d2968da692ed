/*
 * Receives a flag saying whether node configuration data has arrived.
 */
package unnamed;

public interface NodeConfigListener {

	public void notifyNodeConfigDataArrive(boolean isArrive);
}
