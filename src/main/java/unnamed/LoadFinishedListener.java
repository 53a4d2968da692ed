/*
 * Single callback given the URL of the page that finished loading.
 */
package unnamed;

/**
 * 网页加载完成的回调
 */
public interface LoadFinishedListener {

    void onLoadFinished(String url);
}
