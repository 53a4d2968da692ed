/*
 * Chooses a network client from a page path, which selects the module, and a request path, which
 * selects the handler. The result is null when nothing matches. Rejected input and unknown fenshi
 * request paths are logged; unknown page paths are not.
 */
package unnamed;

import android.text.TextUtils;

import com.lorberia.request.HxWFenshiGraphHandle;
import com.lorberia.request.HxWFenshiPriceHandle;
import com.lorberia.request.HxWSelfCodeHandle;
import com.lorberia.request.WNetWorkClient;

public class WNetworkClientCreator {

	public static final String TAG = "WNetworkClientCreator";

	/**
	 * 根据url解析
	 */
	public static DataReceiver createNetworkClient(String domain,String pagePath,String content) {
		WNetWorkClient handle = null;
		// Input is rejected only when content is empty or when both domain and pagePath are empty.
		if((TextUtils.isEmpty(domain) && TextUtils.isEmpty(pagePath)) || TextUtils.isEmpty(content)){
			AppLogger.log("AM_WEAR", TAG + "_createNetworkClient():" + "pagePath=" + pagePath +", requestPath=" + content);
		}else{
			String moduleId = pagePath;
			String moduleUrl = content;
			switch (moduleId) {
				case "/hx/request/fenshi":
					if("/hx/request/fenshi/price".equals(moduleUrl)){
						handle = new HxWFenshiPriceHandle(domain, moduleUrl);
					}
					else if("/hx/request/fenshi/image".equals(moduleUrl)){
						handle = new HxWFenshiGraphHandle(domain, moduleUrl);
					}else{
						AppLogger.log("AM_WEAR", TAG + "_createNetworkClient():" + "unknow requestPath=" + moduleUrl);
					}
					break;
				// Unlike the fenshi module, any request path is accepted here.
				case "/hx/request/selfcode":
					handle = new HxWSelfCodeHandle(domain, moduleUrl);
					break;
				default:
					break;
			}
		}

		return handle;
	}


}
