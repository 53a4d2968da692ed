/*
 * Holds app-wide UI, login, trading and quote state as public fields with getter and setter pairs,
 * so pages can hand values to each other through one shared object. Most members only store and
 * return a value. A few create their object or container on first read, such as the maps, the
 * curve settings struct and the bind-login client. Several write values through preference helpers
 * under names such as sp_sync_byflag and read them back later. Viewed stocks flow from
 * saveLookedStockInfo, which filters by target frame id and builds a record, into
 * addLookedStockInfo, which removes duplicates; only getBindLoginAccountNetworkClient is
 * synchronized.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.WebViewUploadFileCompact;
import com.evtanix.android.component.hangqing.HangQingTJGJSTable;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.component.BindLoginAccountNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 用来在应用运行中缓存一些数据，避免各个类之间传递导致类与类之间牵连过深，
 * 也尽可能避免类中写一些静态变量用时存在的一些问题。
 *
 */
public class RuntimeDataManager {

	/**
	 * Log tag passed with the sync-flag trace written at the start of setFlagForSyncRequest.
	 */
	public static final String TAG = "RuntimeDataManager";

	public boolean checkUpgrade;

	/**
	 * This flag and the two below are the only values reachable by string key: getValueFromHere
	 * and setValueHere map "landscape_tip", "selfcode_por" and "curve_por" onto them, in that
	 * order.
	 */
	public boolean isLandTipShown = false;

	public boolean isSelfCodePortTipShown = false;

	public boolean isCurvePortTipShown = false;

	//同步请求的标志位，持久化到sp_sync_byflag中
	public int syncFlag;

	/**
	 * Kept apart from mStockInfo: each slot has its own setter and getter, and writing one leaves
	 * the other untouched.
	 */
	public EQBasicStockInfo transStock;

	/**
	 * 上次登录成功后保存的cookie地址
	 */
	public String lastSuccessUrlCookie = null;

	/**
	 * Stays 0 until setRealDataFenshiPackageId stores an id; nothing in this class derives it.
	 */
	public int realDataFenshiPackageId;

	public boolean resertJiaoYTab = false;

	public boolean isFromLoginClose;

	/**
	 * 上次切换的券商名称
	 */
	public String lastSwitchYybName;

	public String lastSwitchAccountName;

	/**
	 * 是否是跨Tab跳转
	 */
	public boolean isCrossTab = false;

	/**
	 * 临时保存Action
	 */
	public EQAction mWeiTuoJumpPageAction;

	/**
	 * 模拟交易大赛 持仓数据 key是StockCode vaule是MoniHolding
	 */
	public HashMap<String, MoniHolding> mMoniHoldingsMap;

	/**
	 * 模拟交易列表
	 */
	public ArrayList<MoniAccount> mMoniDasaiList;

	public boolean mIsLgtAlertFromShouYe;

	/**
	 * Reads back as -1 from getGotoMyCaptialPageFromPageId until a page id has been stored.
	 */
	public int gotoMyCaptialPageFromPageId = -1;

	//判断是否是从“我的”发起的更新成本请求
	public boolean isMycaptialPageSyncRefresh = false;

	/**
	 * Backing field of the lazy getter below; reading the field directly, rather than through
	 * getBindLoginAccountNetworkClient, can still see null before the first getter call.
	 */
	public BindLoginAccountNetworkClient bindLoginAccountNetworkClient;

	/**
	 * Creates the client on the first call and hands back the same instance afterwards; because
	 * the method is synchronized, two threads racing on the first call cannot each build their own
	 * client.
	 */
	public synchronized BindLoginAccountNetworkClient getBindLoginAccountNetworkClient() {
		if (bindLoginAccountNetworkClient == null) {
			bindLoginAccountNetworkClient = new BindLoginAccountNetworkClient();
		}
		return bindLoginAccountNetworkClient;
	}

	/**
	 * Updates the bit set in syncFlag according to changeType and then stores the result: 1 ORs
	 * the given bits in, 2 clears them, 3 replaces the whole value.
	 */
	public void setFlagForSyncRequest(int flagFroSyncRequest, Context context, int changeType) {
		Logger2.log(TAG, "RuntimeDataManagersetFlagForUpdatePassport:isUpdatePassport=" + flagFroSyncRequest + ",this.isUpdatePassport=" + syncFlag);
		if (changeType == 1) {
			/**
			 * 正常情况下，将couldUseSyncRequest值进行自循环或运算,即原有值为0，flagFroSyncRequest为1则结果为1
			 * 原有值为3，falgForSyncRequest为1，则结果也为3
			 */
			syncFlag |= flagFroSyncRequest;
		} else if (changeType == 2) {
			// Clears the caller's bits and, through the 0x7FFFFFFF mask, the sign bit as well.
			// Example: syncFlag 7 (binary 111) with flag 2 gives 0x7FFFFFFF & ~2 = ...11101, and 7
			// & that = 5 (binary 101).
			syncFlag &=0x7FFFFFFF & (~flagFroSyncRequest);
		} else if (changeType == 3) {
			// Plain overwrite: the previous bits are discarded, so passing 0 here empties the set.
			syncFlag = flagFroSyncRequest;
		}
		// Runs for every changeType, including values other than 1 to 3 that leave syncFlag
		// unchanged, so the stored copy matches the field after every call.
		SharedPrefUtils.saveInt(context, "sp_sync_byflag", "sp_key_sync_byflag", syncFlag);
	}

	/**
	 * Returns the in-memory flag bits, loading them from preferences only while the field is 0.
	 * Because 0 also means not loaded, a value cleared to 0 is looked up again on every call; if
	 * the stored value is also 0 the result stays 0.
	 */
	public int getUpdatePassportStateFlag(Context context) {
		if (syncFlag == 0) {
			// The default 6 applies only when nothing has been stored under this key; a stored
			// value, including 0, wins.
			syncFlag = SharedPrefUtils.getInt(context, "sp_sync_byflag", "sp_key_sync_byflag", 6);
		}
		return syncFlag;
	}

	/**
	 * 行情下标记买入卖出的股票的代号
	 */
    public String buyStockCode;
    /**
     * Both codes are stored exactly as given, with no format or null check, and read back
     * unchanged by their getters.
     */
    public String saleStockCode;

	/**
	 * 设置买入股票代码标志
	 *
	 * @param code
	 */
	public void setBuyStockCode(String code) {
		buyStockCode = code;
	}

	/**
	 * 获取设置买入股票代码标志
	 *
	 * @return String
	 */
	public String getBuyStockCode() {
		return buyStockCode;
	}

	/**
	 * 设置卖出股票代码标志
	 *
	 * @param code
	 */
	public void setSaleStockCode(String code) {
		saleStockCode = code;
	}

	/**
	 * 获取设置卖出股票代码标志
	 *
	 * @return String
	 */
	public String getSaleStockCode() {
		return saleStockCode;
	}

	/**
	 * These getter and setter pairs sit above the fields they use; Java initializes all fields
	 * before any method runs, so the order of declaration has no effect.
	 */
	public TitleLabelListStruct getBackupTitileLableListStruct() {
		return backupTitileLableListStruct;
	}

	public void setBackupTitileLableListStruct(
			TitleLabelListStruct backupTitileLableListStruct) {
		this.backupTitileLableListStruct = backupTitileLableListStruct;
	}


	/**
	 * 特定股票的信息类
	 */
	public EQBasicStockInfo mStockInfo;



	/**
	 * 备份的标签数据
	 */
	public TitleLabelListStruct backupTitileLableListStruct;

	/**
	 * The 行情, 自选 and DDE label structs are three independent slots; setting one does not touch the
	 * backup struct or the others.
	 */
	public TitleLabelListStruct getHqTitleLabelListStruct() {
		return hqTitleLabelListStruct;
	}

	public void setHqTitleLabelListStruct(TitleLabelListStruct hqTitleLabelListStruct) {
		this.hqTitleLabelListStruct = hqTitleLabelListStruct;
	}

	/**
	 * 保存行情页标签
	 */
	public TitleLabelListStruct hqTitleLabelListStruct;

	public TitleLabelListStruct getZxTitleLabelListStruct() {
		return zxTitleLabelListStruct;
	}

	public void setZxTitleLabelListStruct(TitleLabelListStruct zxTitleLabelListStruct) {
		this.zxTitleLabelListStruct = zxTitleLabelListStruct;
	}

	/**
	 * 保存自选页标签
	 */
	public TitleLabelListStruct zxTitleLabelListStruct;

	public TitleLabelListStruct getDdeTitleLabelListStruct() {
		return ddeTitleLabelListStruct;
	}

	public void setDdeTitleLabelListStruct(TitleLabelListStruct ddeTitleLabelListStruct) {
		this.ddeTitleLabelListStruct = ddeTitleLabelListStruct;
	}

	/**
	 * 保存DDE页面的标签
	 */
	public TitleLabelListStruct ddeTitleLabelListStruct;

	public String mLastQSDQName;

	public void setLastQSDQName(String qsdqName) {
		mLastQSDQName = qsdqName;
	}

	public String getLastQSDQName() {
		return mLastQSDQName;
	}

	/**
	 * 保存用户登录名称
	 */
    public String lastWeiTuoLoginName = null;

	/**
	 * Kept separately from weiTuoLoginName; neither setter copies into the other field.
	 */
	public String getLastWeiTuoLoginName() {
		return lastWeiTuoLoginName;
	}

	public void setLastWeiTuoLoginName(String lastLoginName) {
		this.lastWeiTuoLoginName = lastLoginName;
	}

	/**
	 * 委托登录名称
	 */
	public String weiTuoLoginName = null;

	/**
	 * Reads weiTuoLoginName, the field written by setWeiTuoLoginName.
	 */
	public String getWeiLoginName() {
		return weiTuoLoginName;
	}

	public void setWeiTuoLoginName(String loginName) {
		this.weiTuoLoginName = loginName;
	}

	public String getLastSwitchYybName() {
		return lastSwitchYybName;
	}

	public void setLastSwitchYybName(String yybName) {
		this.lastSwitchYybName = yybName;
	}

	public String getLastSwitchAccountName() {
		return lastSwitchAccountName;
	}

	public void setLastSwitchAccountName(String accountName) {
		this.lastSwitchAccountName = accountName;
	}

	public EQAction getWeiTuoJumpPageAction() {
		return mWeiTuoJumpPageAction;
	}

	public void setWeiTuoJumpPageAction(EQAction action) {
		this.mWeiTuoJumpPageAction = action;
	}


    /**
     * 保存版本数据
     */
	public int versionCode = -1;

	/**
	 * Computes the code lazily: any value of 0 or below, including the initial -1, sends the call
	 * to doGetVersionCode and caches what comes back.
	 */
	public int getVersionCode() {
		// doGetVersionCode in this class returns 0, which fails this test again, so without a
		// positive value from setVersionCode or an override the lookup repeats on every call and
		// the result is 0.
		if (versionCode <= 0) {
			versionCode = doGetVersionCode();
		}
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

    /**
     * 保存版本名称
     */
	public String versionName;
	/**
	 * Caches the name once it is non-null; doGetVersionName here returns an empty string, which
	 * ends the lookups after the first call.
	 */
	public String getVersionName(){
		if(versionName==null){
			versionName = doGetVersionName();
		}
		return versionName;
	}

	public String[] getYybCodes(){
		return yybCodes;
	}

	public void setYybCodes(String[] yybCodes){
		this.yybCodes = yybCodes;
	}
    /**
     * Stored and returned as the same array reference; neither accessor copies it.
     */
    public String[] yybCodes;
	/**
	 * 延迟更新时间
	 */
	public int reflashDateDelay = 5 * 60;
	/**
	 * Initial delay is 300, written as 5 * 60; the setter accepts any int, including 0 or
	 * negatives, without checks.
	 */
	public int getReflashDateDelay() {
		return reflashDateDelay;
	}
	public void setReflashDateDelay(int reflashDateDelay) {
		this.reflashDateDelay = reflashDateDelay;
	}
	/**
	 *  保存全局实时分时数据请求包id
	 */
	public int getRealDataFenshiPackageId() {
		return realDataFenshiPackageId;
	}

	public void setRealDataFenshiPackageId(int realDataFenshiPackageId) {
		this.realDataFenshiPackageId = realDataFenshiPackageId;
	}

	/**
	 * 快速交易的节点
	 */
	public int fastTradeNode = 0;

	public int getFastTradeNode() {
		return fastTradeNode;
	}

	/**
	 * Stores its argument, named stackCount, unchanged into fastTradeNode, which starts at 0.
	 */
	public void setFastTradeNode(int stackCount) {
		this.fastTradeNode = stackCount;
	}


	/**
	 * 快速交易买入的股票代码
	 */
	public String fastTradeStockCode = null;

	public String getFastTradeStockCode() {
		return fastTradeStockCode;
	}

	public void setFastTradeStockCode(String stockCode) {
		this.fastTradeStockCode = stockCode;
	}

	/**
	 * 自选股横屏弹出提示开关
	 * @return
	 */
	public boolean hasSelfCodeLandscapeTipShown() {
		return isLandTipShown;
	}

	public void setSelfCodeLandscapeTipShown(boolean state) {
		isLandTipShown = state;
	}

	/**
	 * 自选股竖屏弹出提示开关
	 * @return
	 */
	public boolean isSelfCodePortTipShown() {
		return isSelfCodePortTipShown;
	}

	public void setSelfCodePortTipShown(boolean state) {
		isSelfCodePortTipShown = state;
	}

	/**
	 * 曲线竖屏弹出提示开关
	 * @return
	 */
	public boolean isCurvePortTipShown() {
		return isCurvePortTipShown;
	}

	public void setCurvePortTipShown(boolean state) {
		isCurvePortTipShown = state;
	}

	/**
	 * 取value的时候用到
	 * @param name
	 * @return
	 */
	public boolean getValueFromHere(String name) {
		// Looks a flag up by string key; name must be non-null because equals is called on it.
		// Each branch calls the matching typed getter, so these keys and the ones in setValueHere
		// must stay in step.
		if (name.equals("landscape_tip")) {
			//自选股横屏弹出提示开关
			return hasSelfCodeLandscapeTipShown();
		} else if (name.equals("selfcode_por")) {
			//自选股竖屏弹出提示开关
			return isSelfCodePortTipShown();
		} else if (name.equals("curve_por")) {
			//曲线竖屏弹出提示开关
			return isCurvePortTipShown();
		}
		// Any key other than the three above reads as true, the same answer a set flag gives.
		return true;
	}


	/**
	 * 设置value的时候用到
	 * @param name
	 * @param value
	 */

	public void setValueHere(String name,boolean value) {
		// Write-side twin of getValueFromHere with the same three keys; an unknown key changes
		// nothing and a null name throws from equals.
		if (name.equals("landscape_tip")) {
			//自选股横屏弹出提示开关
			setSelfCodeLandscapeTipShown(value);
		} else if (name.equals("selfcode_por")) {
			//自选股竖屏弹出提示开关
			setSelfCodePortTipShown(value);
		} else if (name.equals("curve_por")) {
			//曲线竖屏弹出提示开关
			setCurvePortTipShown(value);
		}
	}

	/**
	 * 上次登录成功后的cookie值
	 * @return
	 */
	public String getLastSuccessUrlCookie() {
		return lastSuccessUrlCookie;
	}

	public void setLastSuccessUrlCookie(String mCookieSuccessUrl) {
		this.lastSuccessUrlCookie = mCookieSuccessUrl;
	}

	/**
	 * 是否需要重置交易Tab
	 */
	public boolean isResertJiaoYTab() {
		return resertJiaoYTab;
	}

	public void setResertJiaoYTab(boolean resert) {
		this.resertJiaoYTab = resert;
	}

    public String javascriptInjection;

    public String getJavascriptInjection() {
        return javascriptInjection;
    }

    public void setJavascriptInjection(String content) {
        javascriptInjection = content;
    }


    public WebViewUploadFileCompact mWebViewUploadFileCompact;

    /**
     * Replaces the stored upload helper. When the new value is null and an old helper exists, each
     * pending file-chooser callback on the old helper is first sent null, ending that selection
     * with no files; replacing with a non-null helper sends nothing to the old one.
     */
    public void setWebViewUploadFileCompact(WebViewUploadFileCompact webViewUploadCompact) {
    	if(webViewUploadCompact == null && mWebViewUploadFileCompact != null){
    		//置空前回调null，结束未完成的文件选择
			if(mWebViewUploadFileCompact.getFilePathCallback() != null){
				// The single-path and multi-path callbacks are checked and answered independently,
				// so either one, both or neither may be called.
				mWebViewUploadFileCompact.getFilePathCallback().onReceiveValue(null);
			}
			if(mWebViewUploadFileCompact.getFilePathsCallback() != null){
				mWebViewUploadFileCompact.getFilePathsCallback().onReceiveValue(null);
			}
		}
        // Assigned after the callbacks fire, so during onReceiveValue the old helper is still the
        // stored one.
        mWebViewUploadFileCompact = webViewUploadCompact;
    }

    public WebViewUploadFileCompact getWebViewUploadFileCompact() {
        return mWebViewUploadFileCompact;
    }


	public ConditionOrderShowModel conditionOrderShowModel;

	public ConditionOrderShowModel getConditionOrderShowModel() {
		return conditionOrderShowModel;
	}

	public void setConditionOrderShowModel(ConditionOrderShowModel conditionOrderShowModel) {
		this.conditionOrderShowModel = conditionOrderShowModel;
	}


	public boolean isIsSyncTechHappened() {
		return isSyncTechHappened;
	}

	public void setIsSyncTechHappened(boolean isSyncTechHappened) {
		this.isSyncTechHappened = isSyncTechHappened;
	}

	public boolean isSyncTechHappened;


	public boolean buyState = false;

	public boolean isBuyState() {
		return buyState;
	}

	public void setBuyState(boolean state) {
		this.buyState = state;
	}

	public boolean loginState = false;

	public void setLoginState(boolean state) {
		this.loginState = state;
	}

	public boolean isLoginState() {
		return loginState;
	}

	public boolean rzrqLoginState = false;

	public boolean isRzrqLoginState() {
		return rzrqLoginState;
	}

	/**
	 * Writes the new state to preferences through the current activity before updating the field,
	 * and does so even when the value is unchanged.
	 */
	public void setRzrqLoginState(boolean rzrqLoginState) {
		PreferenceHelper.saveBoolean(MiddlewareProxy.getActivity(),
				"is_second_login", "_key_second_login", rzrqLoginState);
		this.rzrqLoginState = rzrqLoginState;
	}

	public boolean rzrqXYLoginState = false;

	/**
	 * 是否是两融信用登录
	 */
	public boolean isRzrqXYLoginState() {
		return rzrqXYLoginState;
	}

	/**
	 * 是否是两融信用登录
	 */
	public void setRzrqXYLoginState(boolean loginState) {
		rzrqXYLoginState = loginState;
	}

	/**
	 * 判断是否登录两融信用客户<br>
	 * 通过isLoginState()和isRzrqLoginState()判断
	 * @return
	 */
	public boolean hasXYLoginState() {
		// True only when both the general login flag and the rzrq login flag are set;
		// rzrqXYLoginState is not consulted.
		return isLoginState() && isRzrqLoginState();
	}

	public boolean isPTWeiTuoLoginState() {
		return PTWeiTuoLoginState;
	}

	public void setPTWeiTuoLoginState(boolean state) {
		PTWeiTuoLoginState = state;
	}

	public boolean PTWeiTuoLoginState = false;

	public boolean isGgqqLoginState() {
		return ggqqLoginState;
	}

	public void setGgqqLoginState(boolean state) {
		ggqqLoginState = state;
	}

	public boolean ggqqLoginState = false;

	public boolean isGgqqDLLoginState() {
		return ggqqDLLoginState;
	}

	public void setGgqqDLLoginState(boolean ggqqDLLoginState) {
		this.ggqqDLLoginState = ggqqDLLoginState;
	}
	public boolean ggqqDLLoginState = false;

	public boolean isClickRzrqShotCut() {
		return clickRzrqShotCut;
	}

	public void setClickRzrqShotCut(boolean state) {
		clickRzrqShotCut = state;
	}

	public boolean clickRzrqShotCut = false;

    public boolean mallLoginState = false;


	public boolean isStandoutWindowShow() {
		return mStandoutServiceIsShow;
	}

	/**
	 * Read by isStandoutWindowShow; there is no setter in this class, so callers assign the field
	 * directly.
	 */
	public boolean mStandoutServiceIsShow = false;

	/**
	 * Appends curInfo to stockList as the newest entry after removing entries for the same stock.
	 * Listed entries without a code are skipped, and curInfo itself is dropped when its code is
	 * null or empty or its market is not numeric.
	 */
	private void addLookedStockInfo(ArrayList<LookedStockInfo> stockList, LookedStockInfo curInfo) {
		String market = curInfo.market;
		// A missing market is filled in from the code before any other check; this changes
		// curInfo, the same object that may be appended below.
		if (market == null || market.equals("")) {
			curInfo.market = MiddlewareProxy.getStockMarket(curInfo.stockCode);
		}
		boolean addFlag = true;
		int len = stockList.size();
		EqidConvertor convertor = AppContext.getInstance().getEQIDConvertor();
		String curCode = curInfo.stockCode;
		String mkt = curInfo.market;
		// Null and empty codes end the call with the list unchanged.
		if (curCode == null) {
			return;
		}
		if ("".equals(curCode)) {
			return;
		}
		// 市场不是数字时不保存
		if (!StringUtils4.isNumeric(mkt)) {
			return;
		}
		// Parsed once here and reused for every comparison in the loop.
		int curMkt = Integer.valueOf(mkt);
		// Scans from newest to oldest, so removing index i does not shift the entries still to be
		// visited.
		for (int i = len - 1; i >= 0; i--) {
			LookedStockInfo listInfo = stockList.get(i);
			if (listInfo == null) {
				continue;
			}
			String listCode = listInfo.stockCode;
			if (listCode == null || "".equals(listCode)) {
				continue;
			}
			// Suffix match: a listed code that ends with curCode counts as the same stock, so a
			// shorter curCode can match a longer listed code.
			if (listCode.endsWith(curCode)) {// 找到相同码的股票
				// Example: list [A, B, C] and curInfo for B: B sits at index 1, not the end, so it
				// is removed and B is appended, giving [A, C, B]. For C, already last, nothing is
				// removed and addFlag blocks the append, so the list stays [A, B, C].
				if (i != len - 1) {// 如果不是最后一个就要删除
					stockList.remove(i);
				} else {
					addFlag = false;
				}
				break;
			} else if (StringUtils4.isNumeric(listInfo.market)) {
				int listMkt = Integer.valueOf(listInfo.market);
				// When codes differ, the convertor compares both codes and markets: 1 removes the
				// listed entry and keeps scanning, 3 keeps the list and drops curInfo, and any
				// other result leaves both.
				int convertRet = convertor.compareCover(listCode, listMkt, curCode, curMkt);
				if (convertRet == 1) {
					stockList.remove(i);
				} else if (convertRet == 3) {
					addFlag = false;
					break;
				}
			}
		}
		// Still true unless a same-code entry was already last or the convertor returned 3.
		if (addFlag) {
			stockList.add(curInfo);
		}
	}

	/**
	 * Frame ids for which viewed stocks are recorded; isNeedSaveStock searches it linearly. It is
	 * public, static and mutable, so changing it changes which frames record history for every
	 * instance.
	 */
	public static int[] saveStockFrameTypeTable = { 2205, 2215, 2216, 2217, 2210, 2224, 2225, 2226, 2338,
			2339, };

	private boolean isNeedSaveStock(int frameId) {
		int size = saveStockFrameTypeTable.length;
		for (int i = 0; i < size; i++) {
			if (saveStockFrameTypeTable[i] == frameId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the shared history list, created on first use with capacity 2, when frameId is in
	 * the table, and null otherwise; that null is how saveLookedStockInfo knows to do nothing.
	 */
	private ArrayList<LookedStockInfo> getSaveStockList(int frameId) {
		ArrayList<LookedStockInfo> listener = null;
		if (isNeedSaveStock(frameId)) {
			if (lookedStockList == null) {
				lookedStockList = new ArrayList<LookedStockInfo>(2);
			}
			listener = lookedStockList;
		}
		return listener;
	}

	/**
	 * Stays null until getSaveStockList first runs for a listed frame, so getLookedStockInfoList
	 * can return null.
	 */
	public ArrayList<LookedStockInfo> lookedStockList;// 用于保存历史访问过的股票

	public ArrayList<LookedStockInfo> getLookedStockInfoList() {
		return lookedStockList;
	}

	/**
	 * 保存最近的访问过的股票
	 *
	 * @param ac
	 *            跳转动作，参数包含代号，市场
	 * @param frameId
	 *            保存的frameid
	 */
	public void saveLookedStockInfo(EQGotoFrameAction ac, int frameId) {
		// Whether to record is decided by the action's target frame id, while the record stores
		// the frameId argument; the two may differ.
		ArrayList<LookedStockInfo> listener = getSaveStockList(ac.getGotoFrameId());
		if (listener != null) {
			RuntimeParam param = ac.getParam();
			if (param != null) {
				LookedStockInfo curInfo = null;
				// Value types 1 and 21 carry a stock info object, which is cast directly; type 6
				// carries a bare code whose market and name are looked up. Any other type, a null
				// code or a null param records nothing.
				int valueType = param.getValueType();
				switch (valueType) {
				case 1:
				case 21:
					// basicinfo is dereferenced without a null check, so these value types need a
					// non-null value.
					EQBasicStockInfo basicinfo = (EQBasicStockInfo) param.getValue();
					curInfo = new LookedStockInfo(basicinfo.mStockCode, basicinfo.mStockName,
							basicinfo.mMarket, frameId);
					break;
				case 6:
					String code = (String) param.getValue();
					if (code != null) {
						String market = MiddlewareProxy.getStockMarket(code);
						String name = MiddlewareProxy.getStockName(code);
						curInfo = new LookedStockInfo(code, name, market, frameId);
					}
				default:
					break;
				}
				if (curInfo != null) {
					addLookedStockInfo(listener, curInfo);
				}
			}
		}
	}

	/**
	 * These three are set by saveTitleInfo for the model ids it handles and keep their last values
	 * otherwise.
	 */
	public int mSelectStockType;
	public int mSelectStockPeriod;
	public String mSelectStockResultSubTitle;

	public String getSelectStockResultSubTitle() {
		return mSelectStockResultSubTitle;
	}

	/**
	 * 根据modelId返回选股结果对应的副标题
	 * @param modelId
	 *            模板ID
	 * @param period
	 *            周期
	 * @return 对应的副标题
	 */
	public String getSelectStockSubTitle(int modelId, int period) {
		// Builds the subtitle from two lookups: the period picks a day-count prefix and stype
		// picks a suffix. Example: modelId 4961, period 7 and an stype of 1 give "60日" + "涨" =
		// "60日涨". Unmatched periods or stypes add nothing, so the result may be only a prefix,
		// only a suffix or empty; unknown model ids always give "".
		StringBuffer buffer = new StringBuffer();
		// Computed once for every modelId, even those that fall to the default branch and never
		// use it.
		int stype = HexinUtils.getSelectStockTypeFromModelId(modelId, period);
		switch (modelId) {
		case 4961:// 创新高模板ID
		case 4963:// 创新低模板ID
		case 4964:// 连涨连跌模板ID
		case 4965:// 突破前高模板ID
			switch (period) {
			case 5:
				buffer.append("250日");
				break;
			case 6:
				buffer.append("100日");
				break;
			case 7:
				buffer.append("60日");
				break;
			case 8:
				buffer.append("30日");
				break;
			case 9:
				buffer.append("10日");
				break;
			case 10:
				buffer.append("5日");
				break;
			default:
				break;
			}
			switch (stype) {
			case 1:// 连涨、创新高stype
				buffer.append("涨");
				break;
			case 2:// 连跌、创新低stype
				buffer.append("跌");
				break;
			case 3:// 连续换手率stype
				buffer.append("换");
				break;
			case 4:// 突破前高stype
				buffer.append("高");
				break;
			default:
				break;
			}
			break;
		// This model ignores period and maps only stype 10, 11 and 12 to indicator names.
		case 4962:// 买入强弱势模板ID
			switch (stype) {
			case 10:// KDJ
				buffer.append("KDJ");
				break;
			case 11:// 布林线
				buffer.append("布林线");
				break;
			case 12:// MACD
				buffer.append("MACD");
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
		return buffer.toString();
	}

	public int getSelectStockType() {
		return mSelectStockType;
	}

	public int getSelectStockPeriod() {
		return mSelectStockPeriod;
	}

	/**
	 * Caches subtitle, type and period for the five model ids handled by getSelectStockSubTitle.
	 * For 65019 and 65020 only the period is reset to 0, leaving the previous subtitle and type in
	 * place; any other id changes nothing.
	 */
	public void saveTitleInfo(int modelId, int period) {
		switch (modelId) {
		case 4961:// 创新高模板ID
		case 4963:// 创新低模板ID
		case 4964:// 连涨连跌模板ID
		case 4965:// 突破前高模板ID
		case 4962:// 买入强弱势模板ID
			mSelectStockResultSubTitle = getSelectStockSubTitle(modelId, period);
			mSelectStockType = HexinUtils.getSelectStockTypeFromModelId(modelId, period);
			mSelectStockPeriod = period;
			break;
		case 65019:
		case 65020:
			mSelectStockPeriod = 0;
			break;

		default:
			break;
		}
	}

	/**
	 * Both lists start empty rather than null; setGdzhDatas can later replace gdzhDatas with any
	 * list, including null.
	 */
	public ArrayList<H5Component> accountH5Comps = new ArrayList<H5Component>();
    public ArrayList<AccountRecord> gdzhDatas = new ArrayList<AccountRecord>();


	/**
	 * Nothing happens if the field is null; add keeps duplicates, and remove drops only the first
	 * equal element.
	 */
	public void addAccountH5Comps(H5Component comp) {
		if (accountH5Comps != null) {
			accountH5Comps.add(comp);
		}
	}

	public void removeAccountH5Comps(H5Component comp) {
		if (accountH5Comps != null) {
			accountH5Comps.remove(comp);
		}
	}

	/**
	 * Returns null, not an empty list, when there are no components, and otherwise the stored list
	 * itself, so changes made by the caller change this state.
	 */
	public ArrayList<H5Component> getH5CompsWithAccount() {
		if (accountH5Comps == null || accountH5Comps.isEmpty()) {
			return null;
		}
		return accountH5Comps;
	}

	public ArrayList<AccountRecord> getGdzhDatas() {
		return gdzhDatas;
	}

	public void setGdzhDatas(ArrayList<AccountRecord> gdzhDatas) {
		this.gdzhDatas = gdzhDatas;
	}

    public boolean getaddselfcode() {
		return isaddselfcode;
	}

	public void setaddselfcode(boolean isaddselfcode) {
		this.isaddselfcode = isaddselfcode;
	}

	/**
	 * Starts true, unlike most flags here, which start false.
	 */
	public boolean isaddselfcode = true;


   public boolean isUsingTXPasswd() {
		return isUsingTXPasswd;
	}

	public void setUsingTXPasswd(boolean usingTXPasswd) {
		isUsingTXPasswd = usingTXPasswd;
	}

	public boolean isUsingTXPasswd = false;

    public boolean isWtLoginedByH5Call() {
		return mWtLoginedByH5Call;
	}

	public void setWtLoginedByH5Call(boolean wtLoginedByH5Call) {
		mWtLoginedByH5Call = wtLoginedByH5Call;
	}

	public boolean mWtLoginedByH5Call = false;


	/**
	 * 用户当前sid
	 */
	public String currentSid = null;

	/**
	 * Null until getCurveRuntimeDataStruct builds it from preferences; reading the field directly
	 * before that sees null.
	 */
	public CurveRuntimeDataStruct curveRuntimeDataStruct = null;

	/**
	 * 会员状态
	 */
	public int cfxfStatus = -1;

	public int selectStockDate = 10;

	public int hushenMarketSortId = -1;

	public int xinsanbanMarketSortId = -1;
	public String xinsanbanLayer = null;

	public MoniAccount moniAccount = null;

	/**
	 * 是否从评论对话框进入
	 */
	public boolean isFromCommentDialog = false;

   public boolean isGotoWeituoHostNoNeedLoginXY() {
		return gotoWeituoHostNoNeedLoginXY;
	}

	public void setGotoWeituoHostNoNeedLoginXY(boolean gotoWeituoHostNoNeedLoginXY) {
		this.gotoWeituoHostNoNeedLoginXY = gotoWeituoHostNoNeedLoginXY;
	}

	/**
	 * 进入委托主页时是否不需要登录信用账户
	 */
	public boolean gotoWeituoHostNoNeedLoginXY = true;

	public boolean isUserChanged() {
		return isUserChanged;
	}

	public void setUserChanged(boolean isUserChanged){
		this.isUserChanged = isUserChanged;
	}

	/**
	 * 用户切换账号了。
	 */
	public boolean isUserChanged = false;
	public String[][] mLastSelfCodeStr = null;

	public String[][] getLastSelfCodeStr() {
		return mLastSelfCodeStr;
	}

	public void setLastSelfCodeStr(String[][] mLastSelfCodeStr) {
		this.mLastSelfCodeStr = mLastSelfCodeStr;
	}

	public boolean isFromPush() {
		return isFromPush;
	}

	/**
	 * 是否是从推送信息进入
	 * */

	public void setFromPush(boolean isFromPush) {
		this.isFromPush = isFromPush;
	}

	public boolean isFromPush = false;

	public String getHangqingServerInfo() {
		return mHangqingServerInfo;
	}

	public void setHangqingServerInfo(String mHangqingServerInfo) {
		this.mHangqingServerInfo = mHangqingServerInfo;
	}

	public String mHangqingServerInfo = null;

	public boolean isStartLandscapeActivity() {
		return isStartLandscapeActivity;
	}

	public void setStartLandscapeActivity(boolean isStartLandscapeActivity) {
		this.isStartLandscapeActivity = isStartLandscapeActivity;
	}

	/**
	 * 是否已在启动横屏Activity
	 */
	public boolean isStartLandscapeActivity = false;

	public boolean isStartLoginAndRegisterActivity() {
		return isStartLoginAndRegisterActivity;
	}

	public void setStartLoginAndRegisterActivity(boolean isStartLoginAndRegisterActivity) {
		this.isStartLoginAndRegisterActivity = isStartLoginAndRegisterActivity;
	}
	/**
	 * 是否已在启动登录注册Activity
	 */
	public boolean isStartLoginAndRegisterActivity = false;

	public WeituoAccount2 mGoToYKFXAccount = null;

	public WeituoAccount2 getGoToYKFXAccount() {
		return mGoToYKFXAccount;
	}

	public void setGoToYKFXAccount(WeituoAccount2 mGoToYKFXAccount) {
		this.mGoToYKFXAccount = mGoToYKFXAccount;
	}

	/**
	 * 从哪个持仓进入盈亏分析，默认0
	 */
	public int mGoToYKFXFrom = 0;
	
	public int getGoToYKFXFrom() {
		return mGoToYKFXFrom;
	}

	public void setGoToYKFXFrom(int type) {
		this.mGoToYKFXFrom = type;
	}

	public String getSyncSelfStockCode() {
		return syncSelfStockCode;
	}

	public String getSyncSelfStockName() {
		return syncSelfStockName;
	}

	public String getSyncSelfMarketCode() {
		return syncSelfMarketCode;
	}

	public void setSyncSelfStockCode(String syncSelfStockCode) {
		this.syncSelfStockCode = syncSelfStockCode;
	}

	public void setSyncSelfCodeName(String syncSelfStockName) {
		this.syncSelfStockName = syncSelfStockName;
	}

	public void setSyncSelfMarketCode(String SyncSelfMarketCode) {
		this.syncSelfMarketCode = SyncSelfMarketCode;
	}

	//同步添加自选股的code;
	public String syncSelfStockCode = "";
	//同步添加自选股的名字；
	public String syncSelfStockName = "";
	public String syncSelfMarketCode = "";

	/**
	 * 是否已发送MACD权限产品购买请求的标志
	 */
	public boolean isSendMACDAuthProductBuyRequest = false;

	public boolean isSendMACDAuthProductBuyRequest() {
		return isSendMACDAuthProductBuyRequest;
	}

	public void setSendMACDAuthProductBuyRequest(boolean isSendMACDAuthProductBuyRequest) {
		this.isSendMACDAuthProductBuyRequest = isSendMACDAuthProductBuyRequest;
	}

	public boolean isSendKDJAuthProductBuyRequest = false;

	public boolean isSendKDJAuthProductBuyRequest() {
		return isSendKDJAuthProductBuyRequest;
	}

	public void setSendKDJAuthProductBuyRequest(boolean isSendKDJAuthProductBuyRequest) {
		this.isSendKDJAuthProductBuyRequest = isSendKDJAuthProductBuyRequest;
	}

	public boolean isSendWRAuthProductBuyRequest = false;

	public boolean isSendWRAuthProductBuyRequest() {
		return isSendWRAuthProductBuyRequest;
	}

	public void setSendWRAuthProductBuyRequest(boolean isSendWRAuthProductBuyRequest) {
		this.isSendWRAuthProductBuyRequest = isSendWRAuthProductBuyRequest;
	}

	public boolean isSendRSIAuthProductBuyRequest = false;

	public boolean isSendRSIAuthProductBuyRequest() {
		return isSendRSIAuthProductBuyRequest;
	}

	public void setSendRSIAuthProductBuyRequest(boolean isSendRSIAuthProductBuyRequest) {
		this.isSendRSIAuthProductBuyRequest = isSendRSIAuthProductBuyRequest;
	}

	public boolean isChangeTech() {
		return isChangeTech;
	}

	public void setChangeTech(boolean isChangeTech) {
		this.isChangeTech = isChangeTech;
	}

	public boolean isChangeTech = false;

	public boolean isFirstSettingPage() {
		return isFirstSettingPage;
	}
/**
 * 是否是设置界面第一次进入
 * @param isFirstSettingPage
 */
	public void setFirstSettingPage(boolean isFirstSettingPage) {
		this.isFirstSettingPage = isFirstSettingPage;
	}

	public boolean isFirstSettingPage = true;

	public boolean isGotoWebActivity() {
		return isGotoWebActivity;
	}

	public void setGotoWebActivity(boolean isGotoWebActivity) {
		this.isGotoWebActivity = isGotoWebActivity;
	}

	/**
	 * 是否跳往webview界面
	 */
	public boolean isGotoWebActivity = false;

	public boolean isShowRightAdPage() {
		return isShowRightAdPage;
	}

	public void setShowRightAdPage(boolean isShowRightAdPage) {
		this.isShowRightAdPage = isShowRightAdPage;
	}

	/**
	 * 标识右侧广告页是否已经展开
	 */
	public boolean isShowRightAdPage = false;

	public boolean isSlidingMenuClick() {
		return mSlidingMenuClick;
	}

	public void setSlidingMenuClick(boolean mSlidingMenuClick) {
		this.mSlidingMenuClick = mSlidingMenuClick;
	}

	public boolean mSlidingMenuClick = false;

	public int getSlidingMenuClickIndex() {
		return mSlidingMenuClickIndex;
	}

	public void setSlidingMenuClickIndex(int mSlidingMenuClickIndex) {
		this.mSlidingMenuClickIndex = mSlidingMenuClickIndex;
	}

	public int mSlidingMenuClickIndex = 0;



	public boolean isFromLoginClose() {
		return isFromLoginClose;
	}

	public void setFromLoginClose(boolean isFromLoginClose) {
		this.isFromLoginClose = isFromLoginClose;
	}

	public boolean isSlidingMenuShow() {
		return mIsSlidingMenuShow;
	}

	public void setSlidingMenuShow(boolean mIsSlidingMenuShow) {
		this.mIsSlidingMenuShow = mIsSlidingMenuShow;
	}

	public boolean mIsSlidingMenuShow = false;



	public boolean isZXGRequestShowToast() {
		return mZXGRequestIsShowToast;
	}

	public void setZXGRequestIsShowToast(boolean mZXGRequestIsShowToast) {
		this.mZXGRequestIsShowToast = mZXGRequestIsShowToast;
	}
	public boolean mZXGRequestIsShowToast = true;


	/**
	 * Creates an empty map on the first call and returns the same live map afterwards, so callers
	 * may write into it directly.
	 */
	public HashMap<String, String[]> getZhengdiefuMap() {
		if (zhangdiefuMap == null) {
			zhangdiefuMap = new HashMap<String, String[]>();
		}
		return zhangdiefuMap;
	}

	/**
	 * Stays null until getZhengdiefuMap first runs.
	 */
	public HashMap<String, String[]> zhangdiefuMap = null;

	public String getCurrentSid() {
		return currentSid;
	}

	public void setCurrentSid(String sid) {
		this.currentSid = sid;
	}

	/**
	 * Builds the struct on the first call from default preferences: the cfq setting defaults to
	 * 10, and the two K-line tech settings and the fenshi tech setting default to 0. After that
	 * the cached struct is returned, so later preference changes show up only after
	 * setCurveRuntimeDataStruct replaces it or sets it to null, which makes the next call reload.
	 */
	public CurveRuntimeDataStruct getCurveRuntimeDataStruct() {
		if (curveRuntimeDataStruct == null) {
			curveRuntimeDataStruct = new CurveRuntimeDataStruct();
			int cfq = SharedPrefUtils.getDefaultInt("sp_cfq_setting",
					"sp_key_cfq_setting", 10);
			int kline_tech = SharedPrefUtils.getDefaultInt("sp_tech_setting",
					"sp_kline_tech_setting", 0);
			int kline_tech2 = SharedPrefUtils.getDefaultInt("sp_tech_setting",
					"sp_kline_tech_setting2", 0);
			int fenshi_tech = SharedPrefUtils.getDefaultInt("sp_tech_setting",
					"sp_fenshi_tech_setting", 0);

			curveRuntimeDataStruct.setCfqSetting(cfq);
			curveRuntimeDataStruct.setFenshiTech(fenshi_tech);
			curveRuntimeDataStruct.setKlineTech(kline_tech);
			curveRuntimeDataStruct.setKlineTech2(kline_tech2);
		}
		return curveRuntimeDataStruct;
	}

	public void setCurveRuntimeDataStruct(CurveRuntimeDataStruct curveRuntimeDataStruct) {
		this.curveRuntimeDataStruct = curveRuntimeDataStruct;
	}

	/**
	 * 获取当前用户的会员状态
	 * @return
	 */
	public int getCfxfStatus() {
		// Every call recomputes and overwrites cfxfStatus: no user info gives 2, a user without
		// permission 17 gives 2, and otherwise the stored value is used, or 2 when no activity is
		// available. The initial -1 is never returned by this method.
		if (MiddlewareProxy.getUserInfo() == null) {
			cfxfStatus = 2;
			return cfxfStatus;
		}
		// 有权限17时为1，否则为2
		int cfxfUserStatusResult = HexinUtils.isUserHasPermission(
				MiddlewareProxy.getUserInfo().getSid(), 17) ? 1
				: 2;
		if (cfxfUserStatusResult == 2) {
			cfxfStatus = 2;
		} else if (MiddlewareProxy.getActivity() != null) {
			// cfxfUserStatusResult is always 1 on this path, so a permitted user with nothing
			// stored gets 1.
			cfxfStatus = SharedPrefUtils.getInt(MiddlewareProxy.getActivity(), "sp_status",
					"sp_key_status_cfxf", cfxfUserStatusResult);
		} else {
			cfxfStatus = 2;
		}
		return cfxfStatus;
	}


	/**
	 * Updates the field at once but writes to preferences only when an activity is available;
	 * without one, the next getCfxfStatus can read back an older stored value.
	 */
	public void setCfxfStatus(int cfxfStatus) {
		this.cfxfStatus = cfxfStatus;
		if (MiddlewareProxy.getActivity() != null) {
			SharedPrefUtils.saveInt(MiddlewareProxy.getActivity(), "sp_status",
					"sp_key_status_cfxf", cfxfStatus);
		}
	}



	public int getSelectStockDate() {
		return selectStockDate;
	}

	public void setSelectStockDate(int selectStockDate) {
		this.selectStockDate = selectStockDate;
	}

	public int getHushenMarketSortId() {
		return hushenMarketSortId;
	}

	public void setHushenMarketSortId(int hushenMarketSortId) {
		this.hushenMarketSortId = hushenMarketSortId;
	}

	public int getXinsanbanMarketSortId() {
		return xinsanbanMarketSortId;
	}

	public void setXinsanbanMarketSortId(int xinsanbanMarketSortId) {
		this.xinsanbanMarketSortId = xinsanbanMarketSortId;
	}

	public String getXinsanbanLayer() {
		return xinsanbanLayer;
	}

	public void setXinsanbanLayer(String xinsanbanLayer) {
		this.xinsanbanLayer = xinsanbanLayer;
	}

	public MoniAccount getMoniAccount() {
		return moniAccount;
	}

	public void setMoniAccount(MoniAccount moniAccount) {
		this.moniAccount = moniAccount;
	}

	public boolean isFromCommentDialog() {
		return isFromCommentDialog;
	}

	public void setFromCommentDialog(boolean state) {
		isFromCommentDialog = state;
	}

	public String mZXLMDHItemName;

	public String getZXLMDHItemName() {
		return mZXLMDHItemName;
	}

	public void setZXLMDHItemName(String name) {
		this.mZXLMDHItemName = name;
	}

	/**
	 * 是否进入模拟页面
	 */
	public boolean isMoniPage = false;

   public boolean isMoniPage() {
		return isMoniPage;
	}

	public void setMoniPage(boolean isMoniPage) {
		this.isMoniPage = isMoniPage;
	}

	public boolean mRzrqChengbenCacheUpdated = false;

	public boolean isRzrqChengbenCacheUpdated() {
		return mRzrqChengbenCacheUpdated;
	}

	public void setRzrqChengbenCacheUpdated(boolean mRzrqChengbenCacheUpdated) {
		this.mRzrqChengbenCacheUpdated = mRzrqChengbenCacheUpdated;
	}

	public boolean iswtReload = false;

	public boolean iswtReload() {
		return iswtReload;
	}

	public void setIswtReload(boolean iswtReload) {
		this.iswtReload = iswtReload;
	}

	public boolean isCheckUpgrade() {
		return checkUpgrade;
	}

	public void setCheckUpgrade(boolean checkUpgrade) {
		this.checkUpgrade = checkUpgrade;
	}

	public int getSeverIndex() {
		return severIndex;
	}

	public void setSeverIndex(int severIndex) {
		this.severIndex = severIndex;
	}

	/**
	 * 委托服务器下标，默认0
	 */
	public int severIndex = 0;

	public HashMap<String, String> getMarketDec() {
		return decideMap;
	}

	public void setMarketDec(HashMap<String, String> map) {
		decideMap = map;
	}

	public HashMap<String, String> decideMap = null;

	public HashMap<String, String> getShiJiaWeiTuoMap() {
		return shiJiaWeiTuoMap;
	}

	public void setShiJiaWeiTuoMap(HashMap<String, String> shiJiaWeiTuoMap) {
		this.shiJiaWeiTuoMap = shiJiaWeiTuoMap;
	}

	public HashMap<String, String> shiJiaWeiTuoMap = null;

	/**
	 * 进度条是否可以取消
	 */
	public boolean mIsProBarCanCancle = true;

	public boolean ismIsProBarCanCancle() {
		return mIsProBarCanCancle;
	}

	public void setmIsProBarCanCancle(boolean mIsProBarCanCancle) {
		this.mIsProBarCanCancle = mIsProBarCanCancle;
	}

	public boolean isFromFjjjToHq = false;

	public boolean getFromFjjjToHq() {
		return isFromFjjjToHq;
	}

	public void setFromFjjjToHq(boolean isFromFjjjToHq) {
		this.isFromFjjjToHq = isFromFjjjToHq;
	}

	/**
	 * 判断风险等级正确性
	 */
	public boolean isRiskLevelRight = false;

	public boolean isRiskLevelRight() {
		return isRiskLevelRight;
	}

	/**
	 * Passing false also clears the passed states held by the shared RiskManager instance; passing
	 * true leaves them as they are.
	 */
	public void setRiskLevelRight(boolean isRiskLevelRight) {
		this.isRiskLevelRight = isRiskLevelRight;
		if (isRiskLevelRight == false) {
			RiskManager.getInstance().clearPassedStates();
		}
	}

	public boolean isFjjjUseShijia = false;

	public boolean isFjjjUseShijia() {
		return isFjjjUseShijia;
	}

	public void setFjjjUseShijia(boolean isFjjjUseShijia) {
		this.isFjjjUseShijia = isFjjjUseShijia;
	}



	/**
	 * 新申购股票代码和名称的map
	 */
	public Map<String, String> mRegisterNums = new HashMap<String, String>();

	/**
	 * There is no setter; callers fill the map in place through the returned reference.
	 */
	public Map<String, String> getRegisterNums() {
		return mRegisterNums;
	}

	//新申购数据是否请求成功
	public boolean isRequestNumberSuccess = false;

	public boolean isRequestNumberSuccess() {
		return isRequestNumberSuccess;
	}

	public void setRequestNumberSuccess(boolean isRequestNumberSuccess) {
		this.isRequestNumberSuccess = isRequestNumberSuccess;
	}

	public String mHGTJiaoYiZT ="";
	public String getHGTJiaoYiZT() {
		return mHGTJiaoYiZT;
	}

	public void setHGTJiaoYiZT(String mHGTJiaoYiZT) {
		this.mHGTJiaoYiZT = mHGTJiaoYiZT;
	}

	/**
	 * 保存更新沪港通交易状态时间
	 * @return
	 */
	public long getHGTJiaoYiZTUpdateTime() {
		return mHGTJiaoYiZTUpdateTime;
	}

	public void setHGTJiaoYiZTUpdateTime(long hGTJiaoYiZTUpdateTime) {
		mHGTJiaoYiZTUpdateTime = hGTJiaoYiZTUpdateTime;
	}

	public long mHGTJiaoYiZTUpdateTime = 0;

	/**
	 * Both URLs start as empty strings, so their getters return null only after a setter stores
	 * null.
	 */
	public String mCloudUrl = "";
	public String getCloudUrl() {
		return mCloudUrl;
	}
	public void setCloudUrl(String url){
		mCloudUrl = url;
	}

	public String mLandscapeUrl = "";

	public String getLandscapeUrl() {
		return mLandscapeUrl;
	}
	public void setLandscapeUrl(String url){
		mLandscapeUrl = url;
	}

	/**
	 * Keyed by the isPT flag, so it holds at most two entries.
	 */
	public HashMap<Boolean, Boolean> wtPtShijiaMap; //普通委托中，是否切到实价

	/**
	 * A missing map and a missing key both read as false; only a true stored by setWeiTuoUseShijia
	 * returns true.
	 */
	public boolean isWeiTuoUseShijia(boolean isPT) {
		if (wtPtShijiaMap == null) return false;
		if (wtPtShijiaMap.get(isPT) != null) {
			return wtPtShijiaMap.get(isPT);
		}else {
			return false;
		}
	}

	/**
	 * Creates the map on first write; a later call with the same isPT replaces the earlier choice.
	 */
	public void setWeiTuoUseShijia(boolean isPT , boolean isUseShijia) {  //普通委托中，是否切到实价
		if (wtPtShijiaMap == null) {
			wtPtShijiaMap = new HashMap<Boolean, Boolean>();
		}
		wtPtShijiaMap.put(isPT, isUseShijia);
	}

	/**
	 * Keyed by business type, so each bstype keeps its own choice.
	 */
	public HashMap<Integer, Boolean> wtXyShijiaMap; //融资融券中，按业务类型是否切到实价
	/**
	 * Same lookup rule as isWeiTuoUseShijia: no map or no entry for bstype gives false.
	 */
	public boolean isUseShijia(int bstype) {
		if (wtXyShijiaMap == null) return false;
		if (wtXyShijiaMap.get(bstype) != null) {
			return wtXyShijiaMap.get(bstype);
		}else {
			return false;
		}
	}

	public void setUseShijia(int bstype, boolean isUseShijia) {
		if (wtXyShijiaMap == null) {
			wtXyShijiaMap = new HashMap<Integer, Boolean>();
		}
		wtXyShijiaMap.put(bstype, isUseShijia);
	}

	/**
	 * 好策略列表
	 */
	public String productList = null;

	public String getProductList() {
		return productList;
	}

	public void setProductList(String productList) {
		this.productList = productList;
	}

	/**
	 * 购买的好策略
	 */
	public String productAuthority = null;

	public String getProductAuthority() {
		return productAuthority;
	}

	public void setProductAuthority(String productAuthority) {
		this.productAuthority = productAuthority;
	}

	/**
	 * Memory copy of a stored flag; getReSendConfigStatus decides when the stored copy is read.
	 */
	public boolean isReSendConfigStatus = false;

	/**
	 * Once true in memory the value is returned without reading preferences; while false it is
	 * reread from default preferences on each call, so a stored true is picked up on the next
	 * call.
	 */
	public boolean getReSendConfigStatus() {
		if (isReSendConfigStatus) {
			return isReSendConfigStatus;
		}
		isReSendConfigStatus = SharedPrefUtils.getDefaultBoolean("sp_status", "sp_key_status_resendconfig", false);
		return isReSendConfigStatus;
	}

	/**
	 * Updates the field and the stored copy together, so a later false is not overridden by an old
	 * stored true.
	 */
	public void setReSendConfigStatus(boolean configStatus) {
		isReSendConfigStatus = configStatus;
		SharedPrefUtils.saveDefaultBoolean("sp_status", "sp_key_status_resendconfig", isReSendConfigStatus);
	}


	public void setLastLoginQSId(String lastLoginQSId) {
		this.mLastLoginQSId = lastLoginQSId;
	}

	public String getLastLoginQSId() {
		return mLastLoginQSId;
	}

	public String mLastLoginQSId;


	public void setLastRfreshCookieSuccessAccount(String lastRfreshCookieSuccessAccount) {
		this.mLastRfreshCookieSuccessAccount = lastRfreshCookieSuccessAccount;
	}

	public String getLastRfreshCookieSuccessAccount() {
		return mLastRfreshCookieSuccessAccount;
	}

	public String mLastRfreshCookieSuccessAccount;

	public List<Long> getAnnoFirstOpenId() {
		return annoFirstOpenId;
	}

	/**
	 * Appends without checking for duplicates, so the same id can appear more than once.
	 */
	public void addAnnoFirstOpenId(Long annoFirstOpenId) {
		this.annoFirstOpenId.add(annoFirstOpenId);
	}

	/**
	 * Starts empty; the getter returns this same list, so readers see later additions.
	 */
	public List<Long> annoFirstOpenId = new ArrayList<Long>();

	public boolean isWeituoLoginQueriedFx() {
		return isWeituoLoginQueriedFx;
	}

	public void setWeituoLoginQueriedFx(boolean isWeituoLoginQueriedFx) {
		this.isWeituoLoginQueriedFx = isWeituoLoginQueriedFx;
	}

	public boolean isWeituoLoginQueriedFx = false;

	/**
	 * 手机号码是否已经输入了正确的
	 * @return
	 */
	public boolean isHasInputRightMobile() {
		return hasInputRightMobile;
	}

	public void setHasInputRightMobile(boolean hasInputRightMobile) {
		this.hasInputRightMobile = hasInputRightMobile;
	}

	public boolean hasInputRightMobile = false;


	public HangQingTJGJSTable.KefuInfo mGJSYunyingItem = null;

	public HangQingTJGJSTable.KefuInfo getmGJSYunyingItem() {
		return mGJSYunyingItem;
	}

	public void setmGJSYunyingItem(HangQingTJGJSTable.KefuInfo mGJSYunyingItem) {
		this.mGJSYunyingItem = mGJSYunyingItem;
	}

	public String showMsgAfterAuthString = null;
	public String showWXTSMsgAfterAuthString = null;
    public String getShowMsgAfterAuthString() {
        return showMsgAfterAuthString;
    }

    public void setShowMsgAfterAuthString(String showMsgAfterAuthString) {
        this.showMsgAfterAuthString = showMsgAfterAuthString;
    }

	public String getShowWXTSMsgAfterAuthString() {
		return showWXTSMsgAfterAuthString;
	}

	public void setShowWXTSMsgAfterAuthString(String showMsgAfterAuthString) {
		this.showWXTSMsgAfterAuthString = showMsgAfterAuthString;
	}

    /**
     * 非会员登陆
     */
    public boolean isXnNonuser() {
        return xnNonuser;
    }

    public void setXnNonuser(boolean xnNonuser) {
        this.xnNonuser = xnNonuser;
    }

    public boolean xnNonuser = false;

	public boolean isNeedExecuteBackOnBlankPage() {
		return isNeedExecuteBackOnBlankPage;
	}


	public void setNeedExecuteBackOnBlankPage(boolean isNeedExecuteBackOnBlankPage) {
		this.isNeedExecuteBackOnBlankPage = isNeedExecuteBackOnBlankPage;
	}

	/**
	 * whether the 'back' event needs to be executed when the
	 * current web page is a blank page
	 */
	public boolean isNeedExecuteBackOnBlankPage = false;


	/**
	 * 是否正在跳往横屏
	 */
	public boolean ismIsGoingToLand() {
		return mIsGoingToLand;
	}

	public void setmIsGoingToLand(boolean mIsGoingToLand) {
		this.mIsGoingToLand = mIsGoingToLand;
	}

	public boolean mIsGoingToLand = false;

	public boolean isJustFinishLandActivity() {
		return mJustFinishLandActivity;
	}

	public void setmJustFinishLandActivity(boolean mJustFinishLandActivity) {
		this.mJustFinishLandActivity = mJustFinishLandActivity;
	}

	public boolean mJustFinishLandActivity = false;

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean getIsStartLandActivity(){
		return mIsStartLandActivity;
	}

	/**
	 * The Boolean argument is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setIsStartLandActivity(Boolean IsStartLandActivity) {
		this.mIsStartLandActivity = IsStartLandActivity;
	}

	public boolean mIsStartLandActivity = false;
	/**
	 * 临时保存的扩展http数据
	 */
	public Object mExtHttpData;

	/**
	 * Holds any object by reference with no type check; callers must cast what getmExtHttpData
	 * returns.
	 */
	public void saveExtHttpData(Object obj) {
		mExtHttpData = obj;
	}

	public Object getmExtHttpData() {
		return mExtHttpData;
	}

	public RuntimeParam mTempEQParam;

	public void setTempEQParam(RuntimeParam param){
		mTempEQParam = param;
	}

	public RuntimeParam getTempEQParam(){
		return mTempEQParam;
	}


	public ThirdPartyUserInfo mThirdUserInfo;

	public void setThirdUserInfo(ThirdPartyUserInfo info) {
		this.mThirdUserInfo =info;
	}
	 public  ThirdPartyUserInfo getThirdUserInfo() {
		 return mThirdUserInfo;
	 }

	/**
	 * 存储当前股票信息
	 * @return
	 */
	public void setTransStock(EQBasicStockInfo info) {
		transStock = info;
	}

	public EQBasicStockInfo getTransStock() {
		return transStock;
	}


	public void setStockInfo(EQBasicStockInfo info){
		mStockInfo = info;
	}
	public	EQBasicStockInfo getStockInfo(){
		return mStockInfo;
	}


	/**
	 * Hook used by getVersionCode; returning 0 here means no code is cached unless setVersionCode
	 * supplies one or a subclass overrides this.
	 */
	public int doGetVersionCode() {
		return 0;
	}

	/**
	 * Hook used by getVersionName; the empty string it returns is cached as the name after the
	 * first call.
	 */
	public String doGetVersionName() {
		return "";
	}


	public HashMap<String, String> mWebCbasData;

	public HashMap<String, String> getmWebCbasData() {
		return mWebCbasData;
	}

	public void setmWebCbasData(HashMap<String, String> mWebCbasData) {
		this.mWebCbasData = mWebCbasData;
	}

	/**
	 * Current, target and previous page events are three plain slots; no setter moves a value from
	 * one slot into another.
	 */
	public CbasEvent mCurrPageModel;
	public CbasEvent mToPageModel;
	public CbasEvent mLastPageModel;

	public CbasEvent getmLastPageModel() {
		return mLastPageModel;
	}
	public void setmLastPageModel(CbasEvent mLastPageModel) {
		this.mLastPageModel = mLastPageModel;
	}

	public CbasEvent getmCurrPageModel() {
		return mCurrPageModel;
	}
	public void setmCurrPageModel(CbasEvent mCurrPageModel) {
		this.mCurrPageModel = mCurrPageModel;
	}

	public CbasEvent getmToPageModel() {
		return mToPageModel;
	}
	public void setmToPageModel(CbasEvent mToPageModel) {
		this.mToPageModel = mToPageModel;
	}

	/**
	 * Three index slots, each 0 until set; mKCBhijiaIndex is read by getKCBhijiaIndex and written
	 * by setCBShijiaIndex.
	 */
	public int mKCBhijiaIndex = 0;
	public int mHSShijiaIndex = 0;
	public int mSSShijiaIndex = 0;

	public int getHSShijiaIndex() {
		return mHSShijiaIndex;
	}

	public void setHSShijiaIndex(int index) {
		mHSShijiaIndex = index;
	}

	public int getSSShijiaIndex() {
		return mSSShijiaIndex;
	}

	public void setSSShijiaIndex(int index) {
		mSSShijiaIndex = index;
	}

	public int getKCBhijiaIndex() {
		return mKCBhijiaIndex;
	}

	public void setCBShijiaIndex(int index) {
		mKCBhijiaIndex = index;
	}

	public int getNaviState() {
		return weiTuoNaviState;
	}

	public void setNaviState(int state) {
		weiTuoNaviState = state;
	}

	/**
	 * Returned by getNaviState as -1 until setNaviState stores a state.
	 */
	public int weiTuoNaviState = -1;

	public boolean getIsMycaptialPageSyncRefresh() {
		return isMycaptialPageSyncRefresh;
	}

	public void setIsMycaptialPageSyncRefresh(boolean isMycaptialPageSyncRefresh) {
		this.isMycaptialPageSyncRefresh = isMycaptialPageSyncRefresh;
	}

	public int getGotoMyCaptialPageFromPageId(){
		return gotoMyCaptialPageFromPageId;
	}

	public void setGotoMyCaptialPageFromPageId(int pageId){
		gotoMyCaptialPageFromPageId = pageId;
	}

	public boolean isCrossTabJump() {
		return isCrossTab;
	}

	public void setCrossTabJump(boolean isJump) {
		this.isCrossTab = isJump;
	}

	/**
	 * 从模拟大赛列表 的持仓详情 获取的持仓数据
	 */
	public void setMoniHoldingsMap(HashMap<String, MoniHolding> holdings) {
		// Keeps the caller's map by reference, so later changes to that map are visible here.
		mMoniHoldingsMap = holdings;
	}
	public HashMap<String, MoniHolding> getMoniHoldingsMap() {
		return mMoniHoldingsMap;
	}

	/**
	 * 保存模拟大赛列表
	 * @param list
	 */
	public void setMoniDasaiList(ArrayList<MoniAccount> list) {
		mMoniDasaiList = list;
	}
	/**
	 * 获取模拟大赛列表
	 * @return
	 */
	public ArrayList<MoniAccount> getMoniDasaiList() {
		return mMoniDasaiList;
	}

	public boolean isLgtAlertFromShouYe() {
		return mIsLgtAlertFromShouYe;
	}

	public void setLgtAlertFromShouYe(boolean mIsLgtAlertFromShouYe) {
		this.mIsLgtAlertFromShouYe = mIsLgtAlertFromShouYe;
	}

	public Map<String, String> mStockFlags = null;

	/**
	 * Creates the map on first write; a second call for the same code replaces its flags, and
	 * HashMap also accepts a null code as a key.
	 */
	public void setStockFlags(String code, String flags) {

		if (mStockFlags == null) {
			mStockFlags = new HashMap<String, String>();
		}
		mStockFlags.put(code, flags);
	}

	/**
	 * Null both when no flags were ever stored and when this code has none.
	 */
	public String getStockFlags(String code) {
		if (mStockFlags != null) {
			return mStockFlags.get(code);
		}
		return null;
	}

	/**
	 * 股票代码对应的股票类型
	 */
	public Map<String, Integer> mStockTypeMap;

	/**
	 * Creates the map lazily and stores the type boxed as an Integer, so a present key never maps
	 * to null.
	 */
	public void putStockType(String code, int type) {
		if (mStockTypeMap == null) {
			mStockTypeMap = new HashMap<String, Integer>();
		}
		mStockTypeMap.put(code, type);
	}

	/**
	 * containsKey is checked first so a missing code returns 0 instead of unboxing null; 0 is
	 * therefore also what an unknown code reports.
	 */
	public int getStockType(String code) {
		if (mStockTypeMap != null && mStockTypeMap.containsKey(code)) {
			return mStockTypeMap.get(code);
		}
		return 0;
	}


	/**
	 * 标记是否是交易页跳转
	 */
	public boolean jumpFromOther = false;

	public void setJumpFromOther(boolean jumpFromOther){
		this.jumpFromOther = jumpFromOther;
	}

	public boolean isJumpFromOther(){
		return jumpFromOther;
	}
}
