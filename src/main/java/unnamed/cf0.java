package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface cf0 {
    /**
     * create returns a container whose WebView and layout the getters expose.
     */
    cf0 create();

    WebView getWebView();

    FrameLayout getHXUIWebContainerLayout();
}
