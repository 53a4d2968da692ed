/*
 * Single-method callback that is handed an int height.
 */
package unnamed;

/**
 * 设置运营广告的监听
 */
public interface YunYingAdListener {
    void notifyHeight(int height);
}
