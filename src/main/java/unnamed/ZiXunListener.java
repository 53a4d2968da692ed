/*
 * Page-change callbacks for a paged view: scroll progress, page selection, scroll state.
 */
package unnamed;

public interface ZiXunListener extends OnViewScrollerPageChangeListener {

    void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int pos);

    void onPageScrollStateChanged(int positionOffsetPixels);
}
