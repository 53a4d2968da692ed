package unnamed;

import android.annotation.TargetApi;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

/**
 * Overscroll support appeared in API level 9.
 */
@TargetApi(9)
public final class OverscrollHelper {

	public static final String LOG_TAG = "OverscrollHelper";

	public static final float DEFAULT_FRICTION = 1.0F;

	/**
	 * Helper method for Overscrolling that encapsulates all of the necessary function.
	 *
	 * @param view - PullToRefreshView which is currently being pulled
	 * @param deltaX - Change in x caused by the touch move event
	 * @param scrollX - Current scroll x value in pixels
	 * @param deltaY - Change in y caused by the touch move event
	 * @param scrollY - Current scroll y value in pixels
	 * @param isTouchEvent - true if the scroll was initiated by a touch event
	 */
	public static void overScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
								  int scrollY, boolean isTouchEvent) {
		// Same as the longer overload with a header distance of 0.
		overScroll(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
	}

	/**
	 * Helper method for Overscrolling that encapsulates all of the necessary function.
	 *
	 * @param view - PullToRefreshView which is currently being pulled
	 * @param deltaX - Change in x caused by the touch move event
	 * @param scrollX - Current scroll x value in pixels
	 * @param deltaY - Change in y caused by the touch move event
	 * @param scrollY - Current scroll y value in pixels
	 * @param overscrollHeaderDistance - Scroll range of the View
	 * @param isTouchEvent - true if the scroll was initiated by a touch event
	 */
	public static void overScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
								  int scrollY, int overscrollHeaderDistance, boolean isTouchEvent) {
		// Uses a refresh start width of 0 and a friction of 1.0f, which means no scaling.
		overScroll(view, deltaX, scrollX, deltaY, scrollY, overscrollHeaderDistance, 0, 1.0f, isTouchEvent);
	}

	/**
	 * Helper method for Overscrolling that encapsulates all of the necessary function.
	 *
	 * @param view - PullToRefreshView which is currently being pulled
	 * @param deltaX - Change in x caused by the touch move event
	 * @param scrollX - Current scroll x value in pixels
	 * @param deltaY - Change in y caused by the touch move event
	 * @param scrollY - Current scroll y value in pixels
	 * @param overscrollHeaderDistance - Scroll range of the View
	 * @param overscrollRefreshStartWidth - over scroll to refresh distance, default 0
	 * @param overScrllFriction - friction of the over scroll animation, default 1.0f
	 * @param isTouchEvent - true if the scroll was initiated by a touch event
	 */
	public static void overScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollY, int overscrollHeaderDistance, int overscrollRefreshStartWidth, float overScrllFriction, boolean isTouchEvent) {

		// Check that OverScroll is enabled and that we're not currently refreshing.
		//
		// Also check that we're allowed to Pull-to-Refresh.
		//
		// If we're not touching, then we reset if we're in the Overscrolling state
		final int deltaValue, scrollValue, currentScrollValue;
		// Every direction other than HORIZONTAL uses the Y axis.
		switch (view.getPullToRefreshScrollDirection()) {
			case HORIZONTAL:
				deltaValue = deltaX;
				scrollValue = scrollX;
				currentScrollValue = view.getScrollX();
				break;
			case VERTICAL:
			default:
				deltaValue = deltaY;
				scrollValue = scrollY;
				currentScrollValue = view.getScrollY();
				break;
		}

		if (view.isPullToRefreshOverScrollEnabled() && !view.isRefreshing()) {
			final Mode mode = view.getMode();

			// Only non-touch overscroll with a nonzero delta moves the header. During a touch, the
			// only effect is to reset a leftover OVERSCROLLING state.
			if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
				// With a start width of 20 and a header distance of 500, a value below -20 is in
				// the header zone, and a value above 520 is in the footer zone.
				final int newScrollValue = (deltaValue + scrollValue);

				// Check the Mode so we know whether the Header and/or Footer are being used
				if (newScrollValue < (0 - overscrollRefreshStartWidth)) {
					// The header offset is scaled by friction. For example, new -30, current 0 and
					// friction 0.5 give setHeaderScroll(-15).
					if (mode.showHeaderLoadingLayout()) {

						// If we're currently not doing anything, we'll set the state to be
						// OVERSCROLLING
						if (currentScrollValue == 0) {
							// OVERSCROLLING is entered only from an unscrolled view. A view that
							// is already shifted keeps its state.
							view.setState(State.OVERSCROLLING);
						}
						// Finally we'll explicitly scroll the View so that the Loading
						// Layout is show, and we're overscrolling
						view.setHeaderScroll((int) ((newScrollValue + currentScrollValue) * overScrllFriction));

					}
				} else if (newScrollValue > (overscrollRefreshStartWidth + overscrollHeaderDistance)) {

					// The footer offset is taken from the end of the range. For example, new 530,
					// distance 500, current 0 and friction 1 give 30.
					if (mode.showFooterLoadingLayout()) {

						// If we're currently not doing anything, we'll set the state to be
						// OVERSCROLLING
						if (currentScrollValue == 0) {
							view.setState(State.OVERSCROLLING);
						}

						// Finally we'll explicitly scroll the View so that the Loading
						// Layout is show, and we're overscrolling
						view.setHeaderScroll((int) ((newScrollValue + currentScrollValue - overscrollHeaderDistance) * overScrllFriction));
					}
				} else {
					// The state resets when the position is back within the start width of either
					// edge. With width 20 and distance 500, 15 or 490 resets the state, but 250
					// does not.
					if (Math.abs(newScrollValue) <= overscrollRefreshStartWidth
						|| Math.abs(newScrollValue - overscrollHeaderDistance) <= overscrollRefreshStartWidth)
					{
						view.setState(State.RESET);
					}
				}
			} else if (isTouchEvent && State.OVERSCROLLING == view.getState()) {
				view.setState(State.RESET);
			}
		}
	}

	/**
	 * @return true if the view's over-scroll mode is not OVER_SCROLL_NEVER
	 */
	public static boolean isOverScrollEnabled(View view) {
		// OVER_SCROLL_ALWAYS and OVER_SCROLL_IF_CONTENT_SCROLLS both count as enabled.
		return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
	}
}
