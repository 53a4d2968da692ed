package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * 无权限时盖在页面上的网页所用的 WebViewClient，链接在该网页内打开
 */
public class CoverWebViewClient extends WebViewClient {

	private final Context context;

	public CoverWebViewClient(Context context) {
		this.context = context;
	}
}
