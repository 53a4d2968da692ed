package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface HXUIWebCreator {
    /**
     * create returns a container whose WebView and layout the getters expose.
     */
    HXUIWebCreator create();

    WebView getWebView();

    FrameLayout getHXUIWebContainerLayout();
}
