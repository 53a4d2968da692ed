/*
 * Contract for tracking which swipe rows are open, by int position or by SwipeLayout instance,
 * with bulk close operations and a mode setting that governs opening behaviour.
 */
package unnamed;

import com.sliding.swipe.SwipeLayout;
import com.sliding.swipe.util.Attributes;

import java.util.List;

public interface SwipeLayoutManager {
	public void openItem(int position);
	public void closeItem(int position);
	public void closeAllExcept(SwipeLayout layout);
	public void closeAllItems();
	public void removeShownLayouts(SwipeLayout layout);
	public List<Integer> getOpenItems();
	public List<SwipeLayout> getOpenLayouts();
	public boolean isOpen(int position);
	public void setMode(Attributes.Mode mode);
	public Attributes.Mode getMode();
}
