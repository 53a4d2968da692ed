package unnamed;

/**
 * Receives click, release, image-set and load-failure events.
 */
public interface ImageViewCallback {
    void onClick();
    void onRelease();
    void onFinalImageSet();
    void onFailure();
}
