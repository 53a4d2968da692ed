/*
 * Supplies a web container: its frame layout, the WebView inside it, and a creator object.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evtanix.lib.hxui.webkit.DefaultHXUIWebCreator;

public interface cf0 {

    FrameLayout getHXUIWebContainerLayout();

    WebView getWebView();

    DefaultHXUIWebCreator create();
}
