/*
 * Callback that receives the new and old left and top scroll positions.
 */
package unnamed;

public interface ScrollChangeListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
