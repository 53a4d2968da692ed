/*
 * Mirrors the WebChromeClient full-screen video callbacks (default poster, loading view, showing
 * and hiding the custom view), plus a back-event hook that returns a boolean.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Description: 全屏播放视频
 */
public interface FullscreenVideoHost {

    Bitmap getDefaultVideoPoster();

    /**
     * video加载过程中，可以调用.
     *
     * @return View
     */
    View getVideoLoadingProgressView();


    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();


    boolean onInterceptBackEvent();

}
