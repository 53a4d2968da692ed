/*
 * Callback that receives the index of the title tab that has become selected.
 */
package unnamed;

public interface TitleStructProvider {

	public abstract void onTitileTabChanged(int index);
}
