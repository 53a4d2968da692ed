/*
 * Contract for a handle view that reports its width and its resource id.
 */
package unnamed;

public interface HandleViewable {

	public int getHandleViewWidth();
	
	public int getHandleViewResId();
}
