/*
 * Callback given a tab's previous and new state when it changes.
 */
package unnamed;

public interface TabChangeListener 
{
	public abstract void onTabChange(int preState, int nowState);
}
