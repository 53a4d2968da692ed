/*
 * Four no-argument callbacks; implementers get no image or error details.
 */
package unnamed;

/**
 * 图片视图的回调：点击、图片加载完成或失败、释放
 */
public interface ImageViewCallback {

    void onClick();

    void onFinalImageSet();

    void onFailure();

    void onRelease();
}
