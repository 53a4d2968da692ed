package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface cf0 {

    FrameLayout getHXUIWebContainerLayout();

    WebView getWebView();

    DefaultHXUIWebCreator create();
}
