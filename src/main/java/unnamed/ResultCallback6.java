/*
 * Single-method callback that hands a SessionCallbacks object to the listener as its result.
 */
package unnamed;

public interface ResultCallback6 {
	public void onResult(SessionCallbacks result);
}
