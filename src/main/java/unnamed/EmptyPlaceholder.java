/*
 * Placeholder object whose toString yields null rather than any text.
 */
package unnamed;

public class EmptyPlaceholder {

	@Override
	public String toString() {
		return null;
	}
}
