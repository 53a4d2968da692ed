package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.LianXunProduct;

/**
 * 联讯产品页的网页：加载时显示加载框，加载完或出错时关掉
 */
public class WebClient extends WebViewClient {

    private final LianXunProduct page;

    public WebClient(LianXunProduct page, Object unused) {
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LianXunProduct.postShowDialog(page, LianXunProduct.getLoadingDialog(page));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LianXunProduct.postHideDialog(page, LianXunProduct.getLoadingDialog(page));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LianXunProduct.postHideDialog(page, LianXunProduct.getLoadingDialog(page));
        LianXunProduct.showToast(page, "加载失败");
    }
}
