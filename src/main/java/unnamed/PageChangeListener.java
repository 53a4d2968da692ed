/*
 * Callbacks for a paged view: scroll progress with an offset and pixels, the newly selected page,
 * and scroll-state changes.
 */
package unnamed;

public interface PageChangeListener {

    /**
     * 页面滑动的过程中回调
     */
    void onPageScrolled(int equipmentRotation, float rotationOffset, int rotationOffsetPixels);

    /**
     * 页面选中后回调
     */
    void onPageSelected(int equipmentRotation);

    /**
     * 页面滑动状态改变时回调
     */
    void onPageScrollStateChanged(int state);

}
