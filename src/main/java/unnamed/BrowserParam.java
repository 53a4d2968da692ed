/*
 * Bundles what an in-app browser page is opened with. It holds either a URL, a stock and a
 * statistics id, or a browser entity, a back-key choice and a client whose request must finish
 * before the page is entered.
 */
package unnamed;

import com.evtanix.android.weituo.hkustrade.DwSessionkeyNetworkClient;
import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 打开内置浏览器页面时带的参数：地址、个股、统计id，或浏览器配置、返回键方式、进入前要先完成的请求。
 */
public class BrowserParam {
    public String url;
    public EQBasicStockInfo stockInfo;
    public String cbasId;
    public CommonBrowserEntity entity;
    public boolean useDefaultGoBack;
    public DwSessionkeyNetworkClient requestClient;

    /**
     * Leaves every field null or false for the caller to fill in.
     */
    public BrowserParam() {
    }

    public BrowserParam(CommonBrowserEntity entity, DwSessionkeyNetworkClient requestClient) {
        this.entity = entity;
        this.requestClient = requestClient;
    }
}
