/*
 * Host contract that supplies a swipe layout resource id per list position and a way to signal
 * data changes.
 */
package unnamed;

public interface SwipeLayoutHost {
    int getSwipeLayoutResourceId(int position);
    void notifyDatasetChanged();
}
