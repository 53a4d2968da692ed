/*
 * Receives boolean notices about top-view focus and parent over-scroll.
 */
package unnamed;

public interface ScrollListener {
	public void notifyTopViewMode(boolean hasFocus);
	public void notifyParentOverScroll(boolean over);
}
