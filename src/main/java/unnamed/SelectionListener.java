/*
 * Optional callbacks for changes of page focus and of the selected index; the defaults do nothing.
 */
package unnamed;

public interface SelectionListener {

    default void pageQueueFocusPageChange(int oldIndex, int newIndex, int reason) {
    }

    default void onSelectedIndexChange(int selectedIndex) {
    }
}
