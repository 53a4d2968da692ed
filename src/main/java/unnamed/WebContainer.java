/*
 * Contract for creating a web container and exposing its WebView and layout.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebContainer {
    WebContainer create();

    WebView getWebView();

    FrameLayout getHXUIWebContainerLayout();
}
