/*
 * Host that shows or hides the chip-distribution view in landscape.
 */
package unnamed;

/**
 * 横屏筹码入口的宿主：显示、隐藏筹码视图
 */
public interface ComponentEventListener {

    void showJetonView();

    void hideJetonView();
}
