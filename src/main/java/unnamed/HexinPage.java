/*
 * Callback telling a page that the selected tab moved to the given position.
 */
package unnamed;

public interface HexinPage {
    void onTabChanged(int position);
}
