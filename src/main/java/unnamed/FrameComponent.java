/*
 * Callbacks a page component receives over the page's lifecycle, plus lock and unlock hooks.
 */
package unnamed;

/**
 * 页面中的组件：随页面的生命周期被通知
 */
public interface FrameComponent {

    void onPageFinishInflate();

    void onForeground();

    void onBackground();

    void onActivity();

    void onRemove();

    void lock();

    void unlock();
}
