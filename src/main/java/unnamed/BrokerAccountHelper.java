package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.hkustrade.DwSessionkeyNetworkClient;
import com.evtanix.android.weituo.hkustrade.RequestCookieClient;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;

public class BrokerAccountHelper {

	/**
	 * Broker identifiers compared against an account's qsId. Of these, only 90001, 90004 and 90005
	 * get a BrokerInfo entry in initBrokerInfoMap.
	 */
	public static final String QS_ID_90001 = "90001";
    public static final String QS_ID_90002 = "90002";
    public static final String QS_ID_90003 = "90003";
	public static final String QS_ID_90004 = "90004";
	public static final String QS_ID_90005 = "90005";
	public static final String QS_ID_90000 = "90000";

    public static final String NAME_90004 = "星河金融";
    public static final String NAME_90001 = "远山金融";
    public static final String NAME_90005 = "青石金融";

    /**
     * isSupportedQsId only tests membership, so the order does not matter. It lists the same three
     * ids that initBrokerInfoMap registers.
     */
    public static final String[] SUPPORTED_QS_IDS = {QS_ID_90004, QS_ID_90001, QS_ID_90005};

    public static final String SEPARATOR = "_";
    public static final String HTML_SUFFIX = ".html";

    public static final int TYPE_BUY = 1;
    public static final int TYPE_OPEN = 2;

    /**
     * Filled lazily by getBrokerInfo on first use and null until then, so reading the field
     * directly instead of calling getBrokerInfo may give null.
     */
    public static Map<String, BrokerInfo> brokerInfoMap;

	/**
	 * 构建URL
	 * @param resultUrl 没有拼接具体信息的URL
	 * @return url  
	 *          有账号：a_xxx.html
	 *   	                      没有账号：a.html
	 */
	public static String buildHtmlUrl(String resultUrl) {
	    // resultUrl must not be null, because the StringBuffer constructor throws
	    // NullPointerException on a null String.
	    StringBuffer buffer = new StringBuffer(resultUrl);
        StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        // Without a last-logged-in account no URL is built at all, so callers get null rather than
        // the plain base page.
        if (account == null) {
            return null;
        }
		String qsId = account.getQsId();
		// A null or empty qsId gives the base page name with no id appended.
		if (!TextUtils.isEmpty(qsId)) {
			// For example, base "page" with qsId "90004" gives "page_90004.html", while an empty
			// qsId gives "page.html".
			buffer.append(SEPARATOR).append(qsId).append(HTML_SUFFIX);
		} else {
			buffer.append(HTML_SUFFIX);
		}
	
		return buffer.toString();
	}

	/**
	 * Returns null for an unknown or null id, as HashMap.get does; both action builders below
	 * check for that.
	 */
	public static BrokerInfo getBrokerInfo(String qsid){
	    // The first call builds the map and later calls reuse it.
	    if (brokerInfoMap == null) {
	        initBrokerInfoMap();
	    }
	    return brokerInfoMap.get(qsid);
	}

	/**
	 * Each entry is compared with equals, so a null qsId never matches and yields false; the match
	 * is exact and case-sensitive.
	 */
	public static boolean isSupportedQsId(String qsId){
	    String[] qsIds = SUPPORTED_QS_IDS;
	    if(qsIds == null || qsIds.length == 0){
	        return false;
	    }
	    
	    for (String qsid : qsIds) {
            if(qsid != null && qsid.equals(qsId)){
                return true;
            }
        }
	    return false;
	}

	public static boolean isQs90004Account() {
        StockAccountEntity account = WeituoAccountManager.getInstance()
                .getLastLoginGMGAccount();
	    if(account == null){
	        return false;
	    }
        String qsId = account.getQsId();
	    // Checks the last-logged-in account, not the current qsId from AccountTypeUtils that the
	    // action builders use.
	    return qsId!=null && qsId.equals(QS_ID_90004);
	}

    /**
     * These three flag checks only forward to the account manager's flag manager, which decides
     * what each flag means.
     */
    public static boolean hasWtFlagA(String qsid) {
        return WeituoAccountManager.getInstance().getWtFlagManager().hasWtFlagA(qsid);
    }

    public static boolean hasWtFlagB(String qsid) {
        return WeituoAccountManager.getInstance().getWtFlagManager().hasWtFlagB(qsid);
    }

    public static boolean hasWtFlagC(String qsid) {
        return WeituoAccountManager.getInstance().getWtFlagManager().hasWtFlagC(qsid);
    }

	/**
	 * Shows the view for accounts with id 90004 and for accounts with no id at all; any other id
	 * hides it.
	 */
	public static void updateQs90004Visibility(TextView view) {
	    StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
	    if(account == null){
	        // With no logged-in account the view keeps whatever visibility it already had.
	        return;
	    }
        String qsId = account.getQsId();
        if ((qsId == null || QS_ID_90004.equals(qsId))) {
            view.setVisibility(View.VISIBLE);
		} else {
            view.setVisibility(View.GONE);
		}
	}

    /**
     * Opens the URL held in the mianzeshengming_url string in the common browser, titled with the
     * wt_announce string, by dispatching a goto-frame action through MiddlewareProxy.
     */
    public static void openAnnouncement(Context context) {
        String url = context.getResources().getString(R.string.mianzeshengming_url);
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(context
                .getResources().getString(R.string.wt_announce), url)));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Picks the withdrawal target for the current broker, returning null when there is no current
     * qsId or no BrokerInfo for it.
     */
    public static EQAction buildWithdrawAction() {
        String qsId = AccountTypeUtils.getCurrentQsId();
        if (TextUtils.isEmpty(qsId)) {
            return null;
        }
        BrokerInfo info = BrokerAccountHelper.getBrokerInfo(qsId);
        if (info == null) {
            return null;
        }

        // Default frame for an id that has BrokerInfo but matches none of the branches below. With
        // the current map, every id that reaches this point matches one of them.
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2928);
        if (QS_ID_90004.equals(qsId)) {
            action = new EQGotoFrameAction(1, 2920);
            // The 90004 page comes from the jiawei_quchu_url string through buildHtmlUrl, so it
            // carries the last-logged-in account's qsId suffix.
            String url = buildHtmlUrl(HexinApplication.getHxApplication().getResources()
                    .getString(R.string.jiawei_quchu_url));
            action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(url,
                    R.layout.view_mgkh_crj_menu, 2)));

        } else if (QS_ID_90005.equals(qsId)) {
            action = new EQGotoFrameAction(1, 2928);
            // Resolves the broker's withdraw URL resource to text and hands it to
            // RequestCookieClient; the browser entity itself is created with a null URL.
            String urlId = HexinApplication.getHxApplication().getResources()
                    .getString(info.getWithdrawUrlId());
            RequestCookieClient client = new RequestCookieClient(urlId);
            BrowserParam br = new BrowserParam(CommonBrowserLayout.createCommonBrowserEnity(null, R.layout.view_mgkh_crj_menu, BrokerAccountHelper.TYPE_OPEN), client);
            br.useDefaultGoBack = true;
            action.setParam(new EQGotoParam(19, br));
            // Unlike the 90004 branch, this action is marked to replace the old frame.
            action.setReplaceOld(true);
        } else if (QS_ID_90001.equals(qsId)) {
            // 90001 gets a bare frame action with no browser parameter.
            action = new EQGotoFrameAction(1, 2927);
        }

        return action;
    }

    /**
     * Builds the deposit action. It returns null when there is no current qsId, no BrokerInfo, or
     * a type of -1, and also for any type other than TYPE_BUY, since action then stays null.
     */
    public static EQAction buildGotoAction() {
        String qsId = AccountTypeUtils.getCurrentQsId();
        if (TextUtils.isEmpty(qsId)) {
            return null;
        }
        BrokerInfo info = getBrokerInfo(qsId);
        if (info == null) {
            return null;
        }
        int type = info.getType();
        if(type == -1){
            return null;
        }

        EQGotoFrameAction action = null;
        if (type == BrokerAccountHelper.TYPE_BUY) {
            String url = HexinApplication.getHxApplication().getResources().getString(R.string.meigu_huikuan_url);
            // Adds the last-logged-in account's qsId suffix, for example "..._90004.html"; the
            // result is null when there is no such account.
            url = buildHtmlUrl(url);
            action = new EQGotoFrameAction(1, 2928);
            if(QS_ID_90004.equals(qsId)){
                // For 90004 the URL goes to DwSessionkeyNetworkClient, and the browser entity is
                // created with a null URL.
                DwSessionkeyNetworkClient client = new DwSessionkeyNetworkClient(url);
                BrowserParam br = new BrowserParam(
                        CommonBrowserLayout.createCommonBrowserEnity(null, R.layout.view_mgkh_crj_menu, BrokerAccountHelper.TYPE_BUY),
                        client);
                br.useDefaultGoBack = true;
                action.setParam(new EQGotoParam(19, br));

            }else if(QS_ID_90005.equals(qsId)){
                // 90005 ignores the URL built above and uses its own deposit URL resource through
                // RequestCookieClient, replacing the old frame.
                action = new EQGotoFrameAction(1, 2928);
                String urlId = HexinApplication.getHxApplication().getResources().getString(info.getDepositUrlId());
                RequestCookieClient client = new RequestCookieClient(urlId);
                BrowserParam br = new BrowserParam(CommonBrowserLayout.createCommonBrowserEnity(null, R.layout.view_mgkh_crj_menu, BrokerAccountHelper.TYPE_BUY), client);
                br.useDefaultGoBack = true;
                action.setReplaceOld(true);
                action.setParam(new EQGotoParam(19, br));
            }else{
                // Other ids, such as 90001, load the built URL directly in the browser with no
                // network client.
                BrowserParam br = new BrowserParam(
                        CommonBrowserLayout.createCommonBrowserEnity(url, R.layout.view_mgkh_crj_menu, BrokerAccountHelper.TYPE_BUY),
                        null);
                action.setParam(new EQGotoParam(19, br));
            }
        } 

        return action;
    }
	
	/**
	 * Each call replaces the whole map and rebuilds all three entries; getBrokerInfo calls it only
	 * while the field is null.
	 */
	public static void initBrokerInfoMap(){
	    // Initial capacity 3 matches the three brokers registered below.
	    brokerInfoMap = new HashMap<String, BrokerInfo>(3);
	    
	    BrokerInfo info = new BrokerInfo(QS_ID_90004, R.string.drivewealth_hotline, NAME_90004, 1, 1);
	    info.setCunruUrl(R.string.meigu_huikuan_url);
        info.setQuchuUrl(R.string.jiawei_quchu_url);
        info.setForgetPassUrl(R.string.forget_pass_dw_url);
        brokerInfoMap.put(QS_ID_90004, info);

        info = new BrokerInfo(QS_ID_90001, R.string.rt_telnumber, NAME_90001, 1, 2);
        info.setCunruUrl(R.string.meigu_huikuan_url);
	    info.setQuchuUrl(2927);
	    info.setForgetPassUrl(R.string.forget_pass_rt_url);
        brokerInfoMap.put(QS_ID_90001, info);
        
        info = new BrokerInfo(QS_ID_90005, R.string.lh_telnumber, NAME_90005, 1, 1);
        info.setCunruUrl(R.string.laohu_cunru_url);
        info.setQuchuUrl(R.string.laohu_quchu_url);
        info.setForgetPassUrl(R.string.forget_pass_lh_url);
        info.setKaihuUrl(R.string.meigu_kaihu_url);
	    brokerInfoMap.put(QS_ID_90005, info);
	}
}
