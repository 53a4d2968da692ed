/*
 * Three callbacks, for scroll progress, page selection and scroll-state changes, all required.
 */
package unnamed;

/**
 * 滑动切换页面的监听
 */
public interface OnViewScrollerPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
