/*
 * Keeps one shared in-memory list of trading accounts (mAccounts), filled from and saved through a
 * WeituoYYBInfoManager, and answers queries over it: lookups by account details, counts and
 * sub-lists by account subclass, and "last login" or "last select" picks by the largest timestamp.
 * getInstance builds the singleton and registers it with UserInfo, retrying that registration on
 * later calls if user info was not yet available. Adding and deleting change both mAccounts and
 * the info manager, while init, reLoadAccount and onReceiveYYBDetail replace mAccounts with the
 * manager's list, after which registered listeners are told whether it is empty. The logout
 * methods reset accounts by category, and exitWeituoTrade chains logout, runtime-state clearing,
 * H5 notification, a UI stack reset and navigation to a frame.
 */
package com.evtanix.android.weituo.yyb;

import android.text.TextUtils;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.android.weituo.moni.AccountMoni;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.ykfx.YKZHFXLoginManager;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RzrqAccountUtil;
import unnamed.AccountTypeUtils;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.H5Component;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.WeituoAccountListener;
import unnamed.CbasTracker;
import unnamed.QiQuanAccount;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;
import unnamed.RzrqAccount;
import unnamed.WtFlagManager;
import unnamed.AccountUtil2;

/**
 * 用户账户管理类
 * 
 */
public class WeituoAccountManager implements UserInfoListener, WeituoYYBInfoManager.YybInfoListener {
	/**
	 * Singleton reference, created lazily by getInstance and set back to null by destroyInstance
	 * so the next getInstance builds a fresh manager.
	 */
	public static WeituoAccountManager instance;

	/**
	 * Newest accounts sit at index 0 because addAccount inserts there. The reference itself is
	 * replaced by init, reLoadAccount and onReceiveYYBDetail with the manager's list, and methods
	 * that lock synchronize on whatever list this field holds at that moment.
	 */
	public ArrayList<WeituoAccount2> mAccounts;

	// 节点信息管理类
	public WeituoYYBInfoManager mWeituoYYBInfoManager;

	/**
	 * Each listener is called with one boolean that is true when no account is available.
	 */
	public ArrayList<WeituoAccountListener> mAccountListeners;

	/**
	 * Static flag that stays true while the singleton has not been added as a UserInfo listener;
	 * getInstance keeps retrying the registration while it is true.
	 */
	public static boolean mNoSetUserChangeListener = true;

	/**
	 * Held apart from mAccounts. setMoniAccount only stores an account that has YYB info, and the
	 * account is weighed against the list by getLastLoginAccount and getLastLoginHSAccount(true).
	 */
	public AccountMoni mMoniAccount = null;

	/**
	 * Written by setLatelyAccount for AccountHS and both AccountRZRQ step classes; cleared by
	 * clearCurrentThsUserAllWeituoData.
	 */
	public WeituoAccount2 mLatelyHSAccount;
	
	/**
	 * Written by setLatelyAccount for AccountHK and AccountUS; cleared together with
	 * mLatelyHSAccount.
	 */
	public WeituoAccount2 mLatelyGMAccount;

	public WtFlagManager mWTFlagManager;

	public QiQuanAccount mQiQuanAccount;

	public RzrqAccount mRzrqAccount;

	/**
	 * Reset to null whenever all account data is cleared and when the singleton is destroyed.
	 */
	public QsAppInfo mCurrentQsAppInfo;

	public OnUserRealnameReceivedListener mOnUserRealnameReceivedListener = null;

	/**
	 * Only builds empty collections; account data is loaded later by init.
	 */
	public WeituoAccountManager() {
		mWTFlagManager = new WtFlagManager();
		mAccounts = new ArrayList<WeituoAccount2>();
		mWeituoYYBInfoManager = new WeituoYYBInfoManager();
		mAccountListeners = new ArrayList<WeituoAccountListener>();
	}

	/**
	 * 节点详情是否尚未收到
	 */
	private boolean checkoutWeituoYYBInfoDetail() {
		return mWeituoYYBInfoManager.hasIncompleteYyb();
	}

	/**
	 * Static synchronized, so concurrent first calls create only one instance. Example: the first
	 * call runs before UserInfo exists, so the flag stays true and a tracking event is logged. A
	 * later call after UserInfo appears takes the else branch, registers the existing instance and
	 * clears the flag.
	 */
	public synchronized static WeituoAccountManager getInstance() {
		if (instance == null) {
			instance = new WeituoAccountManager();
			UserInfo ui = MiddlewareProxy.getUserInfo();
			if (ui != null) {
				ui.addListener(instance);// 添加user 拉取结束之后的 监听
				mNoSetUserChangeListener = false;
			} else {
				mNoSetUserChangeListener = true;
				// 记录该case的出现
				CbasTracker.trackEvent("exception_weituo_account_nouserinfo");
			}
		} else {
			// Without this retry an instance created too early would never hear name changes, so
			// cached account data would survive a user switch.
			if (mNoSetUserChangeListener) {
				UserInfo ui = MiddlewareProxy.getUserInfo();
				if (ui != null) {
					mNoSetUserChangeListener = false;
					ui.addListener(instance);
				}
			}
		}
		return instance;
	}

	/**
	 * 将要加入的账户移到头部
	 * 
	 * @param account
	 */
	public boolean addAccount(WeituoAccount2 account) {
		// Entries without an account number or without YYB info are rejected and nothing is
		// stored.
		if (account == null || TextUtils.isEmpty(account.getAccount())) {
			return false;
		}
		if (account.getWeituoYYBInfo() == null) {
			return false;
		}
		// 设置最近登录帐号
		getInstance().setLatelyAccount(account);
		// The match needs account number, type, nature type and, for most nature types, the
		// current YYB index (see getAccountByAccountInfo).
		WeituoAccount2 oldAccount = getAccountByAccountInfo(
				account.getAccount(), account.getAccountType(),
				account.getAccountNatureType());
		// 存到mAccounts中
		synchronized (mAccounts) {
			// For a known account, the stored object takes the new data through copyData and keeps
			// its list position. The method then returns false and does not write to the info
			// manager.
			if (oldAccount != null) {
				oldAccount.copyData(account);
				return false;
			}
			// New accounts go to the head, so iteration order runs from newest to oldest added.
			mAccounts.add(0, account);
		}

		// 更新到本地
		mWeituoYYBInfoManager.addAccount(account, true);

		return true;
	}

	/**
	 * 直接添加账户
	 * 
	 */

	public boolean addAccountDirect(WeituoAccount2 account) {
		// Same checks as addAccount, but mAccounts is left alone and the lately pointers are not
		// touched; the list only changes here when it is next replaced from the manager.
		if (account == null || TextUtils.isEmpty(account.getAccount())) {
			return false;
		}
		if (account.getWeituoYYBInfo() == null) {
			return false;
		}
		mWeituoYYBInfoManager.addAccount(account, true);

		return true;
	}

	/**
	 * 关联监听账户
	 * 
	 * @param listener
	 */
	public void attachToWeituoAccountListener(WeituoAccountListener listener) {
		// Removing and then adding moves a listener that is already registered to the end, so no
		// listener is ever registered twice.
		if (mAccountListeners.contains(listener)) {
			mAccountListeners.remove(listener);
		}
		mAccountListeners.add(listener);

		// The new listener gets an immediate callback. With accounts in memory it receives false.
		// If memory is empty but the manager holds accounts, init reloads them and the flag
		// reports whether the list is still empty. Otherwise it receives true.
		int size = mAccounts.size();
		if (size > 0) {
			listener.onWeituoAccountListArrive(false);
		} else {
			ArrayList<WeituoAccount2> list = mWeituoYYBInfoManager.getAllAccounts();
			if (list.size() > 0) {
				// 初始化
				init();
				listener.onWeituoAccountListArrive((mAccounts.size() <= 0));
			} else {
				listener.onWeituoAccountListArrive(true);
			}
		}
	}

	/**
	 * Reconciles the current user's stored bindings with mAccounts. Example: three bindings with
	 * two matching accounts, so one binding is removed and the rest are saved. With only one match
	 * or none, every binding for the user is cleared.
	 */
	public void checkAndUpdateBindingPwd() {
		String uid = MiddlewareProxy.getUserId();
		ArrayList<BindingWTInfo> bindingWTInfos = (ArrayList<BindingWTInfo>) YKBindingAccountsManager
				.getInstance().getBindingInfos(uid);
		if (bindingWTInfos != null && bindingWTInfos.size() > 0) {
			ArrayList<BindingWTInfo> bindwt = new ArrayList<BindingWTInfo>();
			// This is the live mAccounts list, not a copy, so each lookup below sees the current
			// accounts.
			ArrayList<WeituoAccount2> accounts = mAccounts;
			YKBindingAccountsManager.getInstance().findBoundAccounts(uid, accounts);
			if (accounts != null && accounts.size() > 0) {
				for (WeituoAccount2 a : accounts) {
					BindingWTInfo wt = YKBindingAccountsManager.getInstance().findBindingInfo(uid, a);
					if (wt != null) {
						bindwt.add(wt);
					}
				}
			}
			if (bindwt.size() <= 1) {
				YKBindingAccountsManager.getInstance().clearUserBindings(uid);
			} else {
				// The shallow clone keeps bindingWTInfos itself unchanged while removeAll strips
				// out the still-matched entries, using BindingWTInfo equality.
				ArrayList<BindingWTInfo> deleted = (ArrayList<BindingWTInfo>) bindingWTInfos
						.clone();
				deleted.removeAll(bindwt);
				if (deleted.size() > 0) {
					for (BindingWTInfo info : deleted) {
						YKBindingAccountsManager.getInstance().removeBindingWTAccount(uid, info);
					}
					YKBindingAccountsManager.getInstance().saveBindings(uid, true, false);
				}
			}
		}

	}

	public void clearCurrentThsUserAllWeituoData(boolean needUpdateUdata) {
		// Whether data existed is captured before clearing, so a udata sync only starts when there
		// was something to clear.
		boolean hasWeituoData = false;
		if (mAccounts != null && mAccounts.size() > 0) {
			hasWeituoData = true;
		}
		mCurrentQsAppInfo = null;
		mAccounts.clear();
		mWeituoYYBInfoManager.clearYybs();
		mMoniAccount = null;
		mLatelyHSAccount = null;
		mLatelyGMAccount = null;
		if (needUpdateUdata && hasWeituoData) {
			// 仅当原来有数据才可以发起同步
			mWeituoYYBInfoManager.syncUdata();
		}
	}

	/**
	 * Narrower than clearWeituoState: it leaves the main, PT and XY login states and the market
	 * code as they are.
	 */
	public void clearPartWeituoState(RuntimeDataManager mRuntimeDataManager) {
		if (mRuntimeDataManager == null) {
			return;
		}
		mRuntimeDataManager.setGgqqLoginState(false);
		mRuntimeDataManager.setRzrqLoginState(false);
		// The current login name is copied to the "last" slot before it is set to null; reversing
		// these two calls would lose it.
		mRuntimeDataManager
				.setLastWeiTuoLoginName(mRuntimeDataManager.getWeiLoginName());
		mRuntimeDataManager.setWeiTuoLoginName(null);
		mRuntimeDataManager.setShiJiaWeiTuoMap(null);
		mRuntimeDataManager.getGdzhDatas().clear();
		mRuntimeDataManager.getBindLoginAccountNetworkClient().resetClient();
	}

	/***
	 * 清除委托登录状态
	 * 
	 * @param mRuntimeDataManager
	 */
	public void clearWeituoState(RuntimeDataManager mRuntimeDataManager) {
		// Null runtime data makes this a no-op. Otherwise every login flag is turned off and
		// per-login caches are emptied.
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setLoginState(false);
			mRuntimeDataManager.setGgqqLoginState(false);
			mRuntimeDataManager.setRzrqLoginState(false);
			mRuntimeDataManager.setRzrqXYLoginState(false);
			mRuntimeDataManager.setPTWeiTuoLoginState(false);
			mRuntimeDataManager
					.setLastWeiTuoLoginName(mRuntimeDataManager.getWeiLoginName());
			mRuntimeDataManager.setWeiTuoLoginName(null);
			mRuntimeDataManager.setShiJiaWeiTuoMap(null);
			// 市价委托时确定的marketcode,退出登录后需要清空
			mRuntimeDataManager.setMarketDec(null);
			mRuntimeDataManager.getGdzhDatas().clear();
			mRuntimeDataManager.getBindLoginAccountNetworkClient().resetClient();
		}
	}

	/**
	 * 删除多个帐户
	 * 
	 * @param accounts
	 */
	public void deleteAccount(ArrayList<WeituoAccount2> accounts) {
		// Each account is removed without its own save, and one sync follows at the end. An empty
		// list still triggers the sync.
		for (WeituoAccount2 account : accounts) {
			deleteAccount(account, false);
		}
		// 保存到udata
		mWeituoYYBInfoManager.syncUdata();
	}

	/**
	 * 删除账户(直接)
	 */
	public void deleteAccountDirect(WeituoAccount2 account, boolean needSaveLocal) {
		// Only the manager's record is removed; mAccounts keeps the account until it is next
		// replaced.
		mWeituoYYBInfoManager.removeAccountByYyb(account, needSaveLocal);
	}

	/**
	 * 删除港美股账号
	 */
	public boolean deleteGMGAccount(String account) {
		// Removes only the first AccountUS or AccountHK whose number matches, then removes it from
		// the manager with saving on. An empty number returns false and changes nothing.
		boolean delFlag = false;
		WeituoAccount2 delAccount = null;
		synchronized (mAccounts) {
			if (!TextUtils.isEmpty(account)) {
				for (Iterator ite = mAccounts.iterator(); ite.hasNext();) {
					WeituoAccount2 v = (WeituoAccount2) ite.next();
					if (v instanceof AccountUS || v instanceof AccountHK) {
						if (TextUtils.equals(account, v.getAccount())) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException during the loop.
							ite.remove();
							delFlag = true;
							delAccount = v;
							break;
						}
					}
				}
				if (delFlag && delAccount != null) {
					mWeituoYYBInfoManager.removeAccount(delAccount, true);
				}
			}
		}
		return delFlag;
	}

	/**
	 * 摧毁
	 */
	public synchronized void destroyInstance() {
		// Unregisters from UserInfo, empties the data and resets the static flag, so the next
		// getInstance call builds and registers a new instance.
		if (instance != null) {
			UserInfo ui = MiddlewareProxy.getUserInfo();
			if (ui != null) {
				ui.removeListener(instance);// 移除对user的监听
			}
			mAccounts.clear();
			mWeituoYYBInfoManager.clearYybs();
			instance = null;
			mCurrentQsAppInfo = null;
			mNoSetUserChangeListener = true;
		}
	}

	/**
	 * 解除关联
	 * 
	 * @param listener
	 */
	public void detachFromWeituoAccountListener(WeituoAccountListener listener) {
		if (listener == null) {
			return;
		}
		// Compares by identity (==), and the loop runs to the end, so every occurrence of the same
		// object is removed.
		Iterator<WeituoAccountListener> iterator = mAccountListeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next() == listener) {
				iterator.remove();
			}
		}
	}

	/**
	 * 退出港美股交易账号
	 */
	public void exitHkUsWeituoTrade() {
		// Logs out all HK and US accounts first, then runs a frame action for frame 2628.
		logoutAllHkUsAccount();
		EQGotoFrameAction action = new EQGotoFrameAction(1, 2628);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 退出交易
	 */
	public void exitWeituoTrade() {
		// Uses the trade page id and the default logout type; see the two-argument overload.
		exitWeituoTrade(FrameIdProvider.getTradePageId(), LOGOUT_ACCOUNT_TYPE_DEFAULT);
	}

	/**
	 * 退出交易
	 */
	public void exitWeituoTradeState() {
		// Passing true resets mLogoutAccountType to default before logging out.
		exitWeituoTradeState(true);
	}

	/***
	 * 根据账户信息获取WeituoAccount
	 * 
	 * @param account
	 *            登录账户
	 * @param type
	 *            账户类型
	 * @param natureType
	 *            账户性质类型
	 * @return
	 */
	public WeituoAccount2 getAccountByAccountInfo(String account, String type,
			int natureType) {
		// An empty account number or a null type returns null without searching.
		if (TextUtils.isEmpty(account) || type == null) {
			return null;
		}
		// The index comes from the middleware as an int; -1 is mapped to "0" so it can be compared
		// with the indexes stored on accounts.
		String currentYYB = Integer.toString(MiddlewareProxy
				.getYybIndex(HexinApplication.getHxApplication()));
		if ("-1".equals(currentYYB)) {
			currentYYB = "0";
		}

		synchronized (mAccounts) {
			Iterator<WeituoAccount2> iter = mAccounts.iterator();
			while (iter.hasNext()) {
				WeituoAccount2 item = iter.next();
				if (account.equals(item.getAccount())
						&& type.equals(item.getAccountType())
						&& natureType == item.getAccountNatureType()) {
					// Nature types 5 and 8 match regardless of YYB index. For others, the item's
					// index must be null or equal the current one. Example: current index -1
					// becomes "0", so an item stored with "2" is skipped and one stored with "0"
					// is returned.
					if (natureType == 5 || natureType == 8) {
						return item;
					} else {
						if (item.getmYybIndex() == null || currentYYB.equals(item.getmYybIndex())) {
							
							return item;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据账户信息获取WeituoAccount
	 * 
	 * @param account
	 * @param type
	 * @param qsId
	 * @return
	 */
	public WeituoAccount2 getAccountByQsIdAndAccountStr(String account,
			int type, int qsId) {
		// Returns the first item whose isMe check passes with qsId turned into a string. There is
		// no lock here, unlike the string-typed lookup.
		for (WeituoAccount2 item : mAccounts) {
			if (item.isMe(account, qsId + "", type)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 根据账户信息，找到交易账户
	 * 
	 * @param accountStepTwo
	 * @return
	 */
	public WeituoAccount2 getAccountByRzrqStepTwoAccount(
			AccountRZRQStepTwo accountStepTwo) {
		// A null pair or one without an account number gives null.
		if (accountStepTwo == null
				|| TextUtils.isEmpty(accountStepTwo.getAccount())) {
			return null;
		}
		String account = accountStepTwo.getAccount();
		synchronized (mAccounts) {
			Iterator<WeituoAccount2> iter = mAccounts.iterator();
			while (iter.hasNext()) {
				WeituoAccount2 item = iter.next();
				// Only AccountHS entries qualify. TextUtils.equals treats two null qsIds as equal.
				if (item instanceof AccountHS && TextUtils.equals(account, item.getAccount())
						&& TextUtils.equals(accountStepTwo.getQsId(), item.getQsId())
						) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有账户
	 */
	public ArrayList<WeituoAccount2> getAccounts() {
		// Returns the live list, not a copy, so callers see later changes and can alter the
		// manager's data.
		return mAccounts;
	}

	/**
	 * 绑定交易账号的个数
	 * 
	 * @return
	 */
	public int getBindedAccountCounts() {
		// Without a user id the count is 0. A null result from the binding manager also counts as
		// 0.
		String uid = MiddlewareProxy.getUserId();
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		List<WeituoAccount2> bindWeituoList = YKBindingAccountsManager.getInstance().findBoundAccounts(uid, mAccounts);
		if(null != bindWeituoList ){
			return bindWeituoList.size();
		}
		return 0;
	}

	/**
	 * @return 获取当前券商
	 */
	public QsAppInfo getCurrentQsAppInfo() {
		return mCurrentQsAppInfo;
	}

	/***
	 * 获取港美股账户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getGMGAccounts() {
		// Builds a new list on each call, so callers may change it without touching mAccounts.
		ArrayList<WeituoAccount2> list = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 item : mAccounts) {
			if (item instanceof AccountUS || item instanceof AccountHK) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 获取指定券商下已开通的港美股账户列表
	 * 
	 * @param qsid
	 * @return
	 */
	public ArrayList<WeituoAccount2> getGMGAccountsByQsId(String qsid) {
		ArrayList<WeituoAccount2> list = new ArrayList<WeituoAccount2>();
		if (TextUtils.isEmpty(qsid))
			return list;
		// The input is already limited to HK and US accounts. Items without YYB info are skipped
		// instead of failing on the qsid check.
		List<WeituoAccount2> accounts = getGMGAccounts();
		for (WeituoAccount2 item : accounts) {
			if (item instanceof AccountUS || item instanceof AccountHK) {
				if (item.getWeituoYYBInfo() != null
						&& qsid.equals(item.getWeituoYYBInfo().qsid)) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * 港股账号个数
	 * 
	 * @return
	 */
	public int getHKAccountCounts() {
		// Counts only AccountHK entries while holding the list lock.
		int count = 0;
		Iterator<WeituoAccount2> iter = null;
		synchronized (mAccounts) {
			iter = mAccounts.iterator();
			while (iter.hasNext()) {
				WeituoAccount2 account = iter.next();
				if (account instanceof AccountHK) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 沪深普通账户个数，不含融资融券账户
	 * 
	 * @return
	 */
	public int getHSAccountCountsWithoutRzrq() {
		// Counts only entries that are AccountHS instances.
		int count = 0;
		synchronized (mAccounts) {
			for (WeituoAccount2 item : mAccounts) {
				if (item instanceof AccountHS) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取沪深账户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getHSAccounts() {
		return getHSAccounts(false);
	}

	/**
	 * 根据iFund获取沪深账户开通个数
	 * 
	 * @return
	 */
	public int getIFundAccountCounts() {
		// Gives 0 or 1 depending on whether AccountUtil2 returns an ifund account.
		return AccountUtil2.getIfundAccount() == null ? 0 : 1;
	}

	/**
	 * 获取最后一次登录的帐户
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastLoginAccount() {
		// Usual branch: pick the account with the largest login time. Ties keep the earlier item,
		// and zero times are never picked. On a moni page the moni account wins if it logged in
		// later. Example: list times 100 and 250 with moni at 300 gives moni on a moni page and
		// 250 elsewhere. On a moni page with an empty list, the moni account is returned only if
		// its time is nonzero.
		ArrayList<WeituoAccount2> olist = getAccounts();
		WeituoAccount2 resultAccount = null;
		RuntimeDataManager runtimeData = MiddlewareProxy
				.getmRuntimeDataManager();
		if (runtimeData == null || !runtimeData.isMoniPage()
				|| (olist != null && olist.size() > 0)) {
			long tempTime = 0;
			for (WeituoAccount2 item : olist) {
				if (item.getLoginSuccessTime() > tempTime) {
					tempTime = item.loginSuccessTime;
					resultAccount = item;
				}
			}
			if (mMoniAccount != null && runtimeData != null
					&& runtimeData.isMoniPage()) {
				if (resultAccount == null
						&& mMoniAccount.getLoginSuccessTime() != 0) {
					resultAccount = mMoniAccount;
				} else if (resultAccount != null
						&& resultAccount.getLoginSuccessTime() < mMoniAccount
								.getLoginSuccessTime()) {
					resultAccount = mMoniAccount;
				}
			}
			return resultAccount;
		} else {
			if (mMoniAccount != null) {
				if (mMoniAccount.getLoginSuccessTime() != 0) {
					return mMoniAccount;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * 获取最后一次登录的融资融券一步账号
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastLoginAccountRZRQStepOne() {
		// Only AccountRZRQStepOne entries are considered; an empty list gives null.
		ArrayList<WeituoAccount2> olist = getRZRQAccountsStepOne();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		long loginTime = 0;
		synchronized (olist) {
			for (WeituoAccount2 item : olist) {
				if (item.getLoginSuccessTime() > loginTime) {
					loginTime = item.loginSuccessTime;
					resultAccount = item;
				}
			}
		}
		return resultAccount;
	}

	/** 获取最后一次登录的账户，不含监控账户 */
	public WeituoAccount2 getLastLoginAccountWithoutMoni() {
		// Looks only at mAccounts, so the moni account is never a candidate.
		ArrayList<WeituoAccount2> olist = getAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			if (item.getLoginSuccessTime() > loginTime) {
				loginTime = item.loginSuccessTime;
				resultAccount = item;
			}
		}
		return resultAccount;
	}

	/**
	 * 获取最后一次登录的港美股账号
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastLoginGMGAccount() {
		// Same largest-login-time rule, limited to HK and US accounts.
		ArrayList<WeituoAccount2> olist = getGMGAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			if (item.getLoginSuccessTime() > loginTime) {
				loginTime = item.loginSuccessTime;
				resultAccount = item;
			}
		}
		return resultAccount;
	}

	/**
	 * 获取最后一次登录的沪深账号
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastLoginHSAccount() {
		// Leaves the moni account out; see the boolean overload.
		return getLastLoginHSAccount(false);
	}

	/** 获取最后一次登录的普通账户 */
	public WeituoAccount2 getLastLoginPTAccount() {
		// Limited to AccountHS entries; gives null when none exist or none has a nonzero login
		// time.
		ArrayList<WeituoAccount2> olist = getPTAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			if (item.getLoginSuccessTime() > loginTime) {
				loginTime = item.loginSuccessTime;
				resultAccount = item;
			}
		}
		return resultAccount;
	}

	/**
	 * 获取最后一次登录的融资融券账号
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastLoginRZRQAccount() {
		// Covers both RZRQ step classes.
		ArrayList<WeituoAccount2> olist = getRZRQAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			if (item.getLoginSuccessTime() > loginTime) {
				loginTime = item.loginSuccessTime;
				resultAccount = item;
			}
		}
		return resultAccount;
	}

	/**
	 * 最后访问的交易账户。
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastSelectAccount() {
		// Picks by lastSelectTime instead of login time. Accounts never selected (time 0) cannot
		// win, so null means nothing was ever selected.
		Iterator iter = getInstance().getAccounts().iterator();
		WeituoAccount2 account;
		long lastSelectTime = 0;
		long tmpLastSelectTime = 0;
		WeituoAccount2 lastSelectAccount = null;
		while (iter.hasNext()) {
			account = (WeituoAccount2) iter.next();
			tmpLastSelectTime = account.lastSelectTime;
			if (tmpLastSelectTime > lastSelectTime) {
				lastSelectTime = tmpLastSelectTime;
				lastSelectAccount = account;
			}
		}
		return lastSelectAccount;
	}

	/**
	 * 获取用户选择的普通账户
	 * 
	 * @return
	 */
	public WeituoAccount2 getLastSelectPTAccount() {
		ArrayList<WeituoAccount2> olist = getPTAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			return null;
		}
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			// Same pick-the-largest pattern as the login variants, but by lastSelectTime and only
			// over AccountHS.
			if (item.lastSelectTime > loginTime) {
				loginTime = item.lastSelectTime;
				resultAccount = item;
			}
		}
		return resultAccount;
	}

	/**
	 * 登录了多少用户
	 * 
	 * @return 有登录记录
	 */
	public int getLoginedAccountCounts() {
		// An account counts if it has password text or a nonzero login time, so a saved password
		// alone is enough.
		int count = 0;
		synchronized (mAccounts) {
			for (WeituoAccount2 item : mAccounts) {
				if (item != null
						&& (!TextUtils.isEmpty(item.getPWDText()) || item
								.getLoginSuccessTime() != 0)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取已经登录过的沪深账户，包括融资融券帐户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getLoginedHSAccounts() {
		// Unlike the boolean overload, this returns null when there are no HS accounts and filters
		// by lastSelectTime rather than login time.
		ArrayList<WeituoAccount2> kgAccounts = getHSAccounts();
		if (kgAccounts == null || kgAccounts.size() == 0) {
			return null;
		}
		ArrayList<WeituoAccount2> loginedkgAccounts = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 kgAccount : kgAccounts) {
			if (kgAccount.lastSelectTime > 0) {
				loginedkgAccounts.add(kgAccount);
			}
		}
		return loginedkgAccounts;
	}

	/**
	 * 用户的监控信息
	 * 
	 * @return
	 */
	public AccountMoni getMoniAccount() {
		return mMoniAccount;
	}

	/**
	 * 获取普通账号
	 * 
	 * @return
	 */
	public String getPTAccount() {
		// Returns the number only while runtime data reports a logged-in state and the last login
		// account is an AccountHS; otherwise null.
		WeituoAccount2 account = getLastLoginAccount();
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		if (manager != null && manager.isLoginState()) {
			if (account instanceof AccountHS) {
				return account.getAccount();
			}
		}
		return null;
	}

	/**
	 * 获取普通账号
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getPTAccounts() {
		ArrayList<WeituoAccount2> accounts = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 account : mAccounts) {
			if (account instanceof AccountHS) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * Keeps only AccountHS entries that have logged in (login time above zero).
	 */
	public ArrayList<WeituoAccount2> getPtLoginAccounts() {
		ArrayList<WeituoAccount2> accounts = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 account : mAccounts) {
			if (account instanceof AccountHS && account.loginSuccessTime > 0) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * 期权账户
	 * 
	 * @return
	 */
	public QiQuanAccount getQiQuanAccount() {
		return mQiQuanAccount;
	}

	/***
	 * 获取融资融券账户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getRZRQAccounts() {
		ArrayList<WeituoAccount2> list = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 item : mAccounts) {
			if (item instanceof AccountRZRQStepOne || item instanceof AccountRZRQStepTwo) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 获取融资融券一步账户，融资账户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getRZRQAccountsStepOne() {
		ArrayList<WeituoAccount2> list = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 item : mAccounts) {
			if (item instanceof AccountRZRQStepOne) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 运行解密
	 * 
	 * @param buffer
	 * @return
	 */
	public String getRunDecipheringString(byte[] buffer) {
		// Runs CIPHER.process on the caller's array with encrypt set to false, then builds the
		// string from that same array using the platform default charset. A null buffer gives
		// null.
		byte[] data = buffer;
		if (data != null) {
			int len = buffer.length;
			int offset = 0;
			boolean encrypt = false;
			AccountTypeUtils.CIPHER.process(data, offset, len, encrypt);
			return new String(data);
		}
		return null;
	}

	/**
	 * 运行加密
	 * 
	 * @param str
	 * @return
	 */
	public byte[] getRunEncryptString(String str) {
		// The mirror of getRunDecipheringString: the string's default-charset bytes are processed
		// with encrypt set to true and returned. A null string gives null.
		byte[] data = null;
		if (str != null) {
			data = str.getBytes();
			int len = data.length;
			int offset = 0;
			boolean encrypt = true;
			AccountTypeUtils.CIPHER.process(data, offset, len, encrypt);
			return data;
		}
		return null;
	}

	/**
	 * 融资融券账户
	 * 
	 * @return
	 */
	public RzrqAccount getRzrqAccount() {
		return mRzrqAccount;
	}

	/**
	 * 开通多少融资融券账户（融资融券一步和融资融券二步）
	 * 
	 * @return
	 */
	public int getRzrqAccountCounts() {
		// Step one and step two accounts count the same, so one customer with both steps adds 2.
		int count = 0;
		synchronized (mAccounts) {
			for (WeituoAccount2 item : mAccounts) {
				if (item instanceof AccountRZRQStepOne
						|| item instanceof AccountRZRQStepTwo) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取融资融券账号(登录过的融资融券账户)
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getRzrqLoginAccounts() {
		// Only margin accounts whose login time is above zero are included.
		ArrayList<WeituoAccount2> rzrqLoginAccounts = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 item : mAccounts) {
			if ((item instanceof AccountRZRQStepOne || item instanceof AccountRZRQStepTwo)
					&& item.loginSuccessTime > 0) {
				rzrqLoginAccounts.add(item);
			}
		}
		return rzrqLoginAccounts;
	}

	/**
	 * 开通多少美股账号
	 * 
	 * @return
	 */
	public int getUSAccountCounts() {
		int count = 0;
		synchronized (mAccounts) {
			for (WeituoAccount2 item : mAccounts) {
				if (item instanceof AccountUS) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 是否支持虚拟账户 有虚拟账户返回1,否则返回0
	 * 
	 * @return
	 */
	public int getVirtualAccountCounts() {
		// Returns 1 or 0 as a count, based only on AccountUtil2.
		if (AccountUtil2.hasUsedCapitalWithoutAccount()) {
			return 1;
		}
		return 0;
	}
	/**
	 * 获取账户信息管理类
	 * 
	 * @return
	 */
	public WeituoYYBInfoManager getWeituoYYBInfoManager() {
		return this.mWeituoYYBInfoManager;
	}

	/**
	 * 获取标识管理类
	 * 
	 * @return
	 */
	public WtFlagManager getWtFlagManager() {
		return mWTFlagManager;
	}

	/**
	 * !!注意 初始化的时候要将mAccount list 置空 否则多次调用的时候 list会一直存在
	 */
	public void init() {
		// Order matters: old data is cleared without a sync, local data is loaded, mAccounts
		// becomes the manager's list, and only then does this object register for YYB detail
		// callbacks.
		clearCurrentThsUserAllWeituoData(false);
		mWeituoYYBInfoManager.loadLocalData();
		mAccounts = mWeituoYYBInfoManager.getAllAccounts();
		mWeituoYYBInfoManager.setListener(this);
	}

	/**
	 * 判读当前默认账户是否为融资融券账户
	 * 
	 * @return true：是 false:否
	 */
	public boolean isCurrentAccountRzrq() {
		// Both RZRQ step classes count unless RzrqAccountUtil marks the account as a moni RZRQ
		// account.
		WeituoAccount2 account = getLastLoginAccount();
		if (account != null) {
			if ((account instanceof AccountRZRQStepOne || account instanceof AccountRZRQStepTwo)
					&& !RzrqAccountUtil.isRzrqMoniAccount(account)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否含多个港美股账户
	 * 
	 * @return
	 */
	public boolean isHaveManyGMGAccount() {
		// More than one HK or US account gives true.
		return getInstance().getGMGAccounts().size() > 1;
	}

	/**
	 * 判断是否含多个沪深账户
	 * 
	 * @return
	 */
	public boolean isHaveManyHsAccount() {
		// Counts AccountHS and both RZRQ step classes, but not third-party accounts.
		return getInstance().getHSAccounts().size() > 1;
	}

	/**
	 * 退出登录当前所有账户
	 */
	public void logoutAllAccount() {
		// The YK login state is cleared even if no account ever logged in. In that case the method
		// returns before resetting accounts or sending the request.
		YKZHFXLoginManager.getInstance().setAccount(null);
		//清理当前用户的登录标志
		YKBindingAccountsManager.getInstance().setLoginFlag(false);
		WeituoAccount2 lastAccount = getInstance().getLastLoginAccount();
		if (lastAccount == null) {
			return;
		}
		synchronized (mAccounts) {
			for (WeituoAccount2 account : mAccounts) {
				account.reset();
			}
			if (mMoniAccount != null) {
				mMoniAccount.reset();
			}
		}
		MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);

	}

	/** 退出所有港股美股账号 */
	public void logoutAllHkUsAccount() {
		// Resets each HK and US account, queues two requests and flushes them together.
		synchronized (mAccounts) {
			ArrayList<WeituoAccount2> hkusAccounts = getGMGAccounts();
			for (WeituoAccount2 account : hkusAccounts) {
				if (account != null) {
					account.reset();
				}
			}
		}

		MiddlewareProxy.addRequestToBuffer(2680, 22032, -2, "");
		MiddlewareProxy.addRequestToBuffer(2680, 1817, -1, "reqctrl=2021");
		MiddlewareProxy.requestFlush(false);
	}

	/**
	 * 登出沪深账户
	 */
	public void logoutHSAccount() {
		// The RZRQ and QiQuan references are dropped first. With no HS login on record the method
		// returns before any reset or request.
		YKZHFXLoginManager.getInstance().setAccount(null);
		YKBindingAccountsManager.getInstance().setLoginFlag(false);
		mRzrqAccount = null;
		mQiQuanAccount = null;
		WeituoAccount2 lastAccount = getInstance().getLastLoginHSAccount();
		if (lastAccount == null) {
			return;
		}
		FunctionManager fileManage = MiddlewareProxy.getFunctionManager();
		boolean isLogoutLast = false;
		if (fileManage != null) {
			int wtLogoutOnlyLast = fileManage.getFunctionValue(
					"weituo_logout_only_last_login_type", 0);
			// Only the exact configured value 10000 switches to logoutLastAccount. A missing key
			// gives 0, which resets every HS-list account instead.
			isLogoutLast = (wtLogoutOnlyLast == 10000);
		}
		if (isLogoutLast) {
			logoutLastAccount();
		} else {
			synchronized (mAccounts) {
				ArrayList<WeituoAccount2> hsAccounts = getHSAccounts();
				if (hsAccounts.size() > 0) {
					for (WeituoAccount2 account : hsAccounts) {
						account.reset();
					}
				}
			}
		}
		MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
	}

	/**
	 * 退出最后一个账号
	 */
	public void logoutLastAccount() {
		// Only the three types below reset anything; any other value, including
		// LOGOUT_ACCOUNT_TYPE_RZRQ, resets nothing. The type is then set back to default so the
		// next logout starts from default.
		if (this.mLogoutAccountType == LOGOUT_ACCOUNT_TYPE_DEFAULT) {
			synchronized (mAccounts) {
				ArrayList<WeituoAccount2> hsAccounts = getHSAccounts();
				if (hsAccounts.size() > 0) {
					for (WeituoAccount2 account : hsAccounts) {
						account.reset();
					}
				}
			}
		} else if (this.mLogoutAccountType == LOGOUT_ACCOUNT_TYPE_PT) {
			// 退出普通账号
			ArrayList<WeituoAccount2> ptAccounts = getPTAccounts();
			if (ptAccounts.size() > 0) {
				for (WeituoAccount2 weituoAccount2 : ptAccounts) {
					weituoAccount2.reset();
				}
			}
		} else if (this.mLogoutAccountType == LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE) {
			// 退出融资融券一步账号
			 ArrayList<WeituoAccount2> rzrqAccounts = getRZRQAccountsStepOne();

			if (rzrqAccounts.size() > 0) {
				for (WeituoAccount2 weituoAccount2 : rzrqAccounts) {
					weituoAccount2.reset();
				}
			}
		}
		this.mLogoutAccountType = LOGOUT_ACCOUNT_TYPE_DEFAULT;
	}

	/**
	 * 退出普通账号
	 */
	public void logoutPtAccount() {
		// Resets every AccountHS in mAccounts, logged in or not.
		ArrayList<WeituoAccount2> ptAccounts = getPTAccounts();
		synchronized (ptAccounts) {
			if (ptAccounts.size() > 0) {
				for (WeituoAccount2 weituoAccount2 : ptAccounts) {
					weituoAccount2.reset();
				}
			}
		}
	}

	/**
	 * 退出融资融券账号
	 */
	public void logoutRzrqAccount() {
		// Resets both step classes of margin accounts.
		ArrayList<WeituoAccount2> rzrqAccounts = getRZRQAccounts();
		synchronized (rzrqAccounts) {
			if (rzrqAccounts.size() > 0) {
				for (WeituoAccount2 weituoAccount2 : rzrqAccounts) {
					weituoAccount2.reset();
				}
			}
		}
	}

	/**
	 * 切换用户要将本机缓存的托管信息清除掉
	 */
	@Override
	public void onNameChanged(String name, String newName) {
		// A null old name or a different new name wipes the cached account data without a udata
		// sync; an identical name keeps it.
		if (name == null || !name.equals(newName)) {
			clearCurrentThsUserAllWeituoData(false);

		}
	}

	@Override
	public void onSidChanged(String sid, String newSid) {
	}

	@Override
	public void onUdataSyncSuccess() {
	}

	@Override
	public String getUserLicense() {
		// Fixed licence string returned to UserInfo for this listener.
		return "WeituoYybManager";
	}

	@Override
	public void onReceiveYYBDetail(StuffBaseStruct _struct) {
		// Replaces the list with the manager's current accounts, then tells every listener whether
		// it is empty; a null list counts as empty.
		this.mAccounts = this.mWeituoYYBInfoManager.getAllAccounts();
		int size = this.mAccounts == null ? 0 : this.mAccounts.size();
		for (WeituoAccountListener listener : mAccountListeners) {
			listener.onWeituoAccountListArrive(size == 0);
		}
	}

	@Override
	public boolean isMultiable() {
		// Always false.
		return false;
	}

	/**
	 * 获取最近访问的港美股账户
	 * 
	 * @return
	 */
	public WeituoAccount2 pickLatelyGMAccount() {
		return mLatelyGMAccount;
	}

	/**
	 * 获取最近访问的沪深账户
	 * 
	 * @return
	 */
	public WeituoAccount2 pickLatelyHSAccount() {
		return mLatelyHSAccount;
	}

	/**
	 * 刷新帐户信息
	 */
	public void reLoadAccount() {
		// Rebinds mAccounts to the manager's list without notifying listeners.
		this.mAccounts = this.mWeituoYYBInfoManager.getAllAccounts();
	}

	/**
	 * 接收到用户姓名
	 * 
	 * @param _struct
	 * @throws UnsupportedEncodingException
	 */
	public synchronized void receiveUserInfo(StuffResourceStruct _struct)
			throws JSONException, UnsupportedEncodingException {
		// Only struct type 5 is handled. The GBK-decoded JSON must hold a UserInfo object with a
		// nonempty Name and Account, and its Qsid must equal the qsId of the last HS login, which
		// must be an AccountHS. Any failed check ends the method without changes.
		if (_struct == null || _struct.getBuffer() == null) {
			return;
		}

		if (_struct.getType() == 5) {
			byte[] b = _struct.getBuffer();
			String acctName = new String(b, "GBK");
			JSONObject jsonObj = new JSONObject(acctName);
			JSONObject retObj = jsonObj.optJSONObject("UserInfo");
			if (retObj != null) {
				// 接收用户姓名返回
				String tname = retObj.optString("Name");
				if (TextUtils.isEmpty(tname)) {
					// 姓名返回空，直接不记录
					return;
				}
				String zjzh = retObj.optString("Account");
				// optInt gives 0 when Qsid is missing, so qsid is then "0" and never null.
				String qsid = String.valueOf(retObj.optInt("Qsid"));

				WeituoAccount2 hsAccount = this.getLastLoginHSAccount();
				if (hsAccount == null) {
					return;
				}
				// 资金账号为空时不记录信息
				if ("".equals(zjzh)) {
					return;
				}

				if ((qsid == null || !qsid.equals(hsAccount.getQsId()))) {
					return;
				}

				if (!(hsAccount instanceof AccountHS)) {
					return;
				}
				tname = new String(tname.getBytes(), "utf-8");
				((AccountHS) hsAccount).setmTrueName(tname);
				((AccountHS) hsAccount).setZJZH(zjzh);
				// The listener runs before the udata sync, so it sees the new name before anything
				// is saved.
				if (mOnUserRealnameReceivedListener != null) {
					mOnUserRealnameReceivedListener.onUserRealnameReceived();
				}
				mWeituoYYBInfoManager.syncUdata();
				Logger2.log("ykfx_", "WeiTuoYYBInfoManager receiveUserInfo");
				String userId = "";
				UserInfo info = MiddlewareProxy.getUserInfo();
				if (info != null) {
					userId = info.getUserId();
				}
				// If there is no UserInfo the sync is sent with an empty user id.
				YKManager.getInstance().syncYKAccountInfo(userId, qsid, zjzh,
						hsAccount.getWtId());

			}
		}
	}

	/**
	 * 清除监控账户的登录状态
	 */
	public void removeMoniLoginState() {
		// Clears the moni account from the runtime data, then resets the stored moni account, if
		// any, and turns the login state off.
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setMoniAccount(null);
		}
		AccountHS moniAccount = getInstance().getMoniAccount();
		if (moniAccount != null) {
			moniAccount.reset();
			AppContext.getInstance().getRuntimeDataManager().setLoginState(false);
		}
	}

	public void request(boolean needOnline) {
		// Always asks the manager for udata with true.
		mWeituoYYBInfoManager.requestUdata(true);
	}

	/**
	 * 保存托管到本地
	 */
	public void saveWTDataToLocal() {
		// Saves locally only; saveYybInfoToUdataAndLocal is the path that syncs.
		WeituoYYBInfoManager instance = getWeituoYYBInfoManager();
		if (instance != null) {
			instance.saveYybInfo();
		}
	}

	/**
	 * 同步到udata服务器
	 */
	public void saveYybInfoToUdataAndLocal() {
		mWeituoYYBInfoManager.syncUdata();
	}

	/**
	 * 根据rzrq_account搜索第二步融资融券真实的account
	 * 
	 * @param rzrqAccount
	 * @return
	 */
	public AccountRZRQStepTwo searchSecondRzrqAccountByHsAccount(
			WeituoAccount2 rzrqAccount) {
		// Only an AccountHS input is searched. The result is the AccountRZRQStepTwo with the same
		// account number and qsId; anything else gives null.
		if (rzrqAccount instanceof AccountHS) {
			WeituoAccount2 account;

			if (null == mAccounts) {
				return null;
			}

			synchronized (mAccounts) {
				Iterator iter = mAccounts.iterator();
				while (iter.hasNext()) {
					account = (WeituoAccount2) iter.next();
					if (account instanceof AccountRZRQStepTwo) {
						if (account.getAccount() != null
								&& TextUtils.equals(rzrqAccount.getAccount(), account.getAccount())
								&& TextUtils.equals(rzrqAccount.getQsId(), account.getQsId())
								) {
							return (AccountRZRQStepTwo) account;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 设置账户 账户资金、证券流水 查询业务是否同步
	 */
	public void setAccountZHFXSynchState(WeituoAccount2 account,
			boolean isSchronous) {
		// The manager's flag is synced first. A save follows only when it returns true and the
		// caller asked for synchronous saving.
		boolean c = mWeituoYYBInfoManager.syncCcFlag(account);
		if (c && isSchronous) {
			saveYybInfoToUdataAndLocal();
		}
	}

	/**
	 * 设置当前账户港股通状态
	 */
	public void setCurrentAccoutGGTState(String result) {
		// Only the exact string "1" grants the permission, and only to an AccountHS last login;
		// nothing here ever revokes it.
		if(result != null && result.equals("1")){
			WeituoAccount2 hsAccount = getLastLoginAccount();
			if(hsAccount instanceof AccountHS){
				((AccountHS)hsAccount).setHasGGTPermission(true);
			}
		}
	}

	/**
	 * @param currentQsInfo
	 *            券商信息
	 */
	public void setCurrentQsAppInfo(QsAppInfo currentQsInfo) {
		mCurrentQsAppInfo = currentQsInfo;
	}

	/**
	 * 设置最近访问账户
	 * 
	 * @param account
	 */
	public void setLatelyAccount(WeituoAccount2 account) {
		// Other subclasses, and null, leave both lately pointers unchanged.
		if (account instanceof AccountHS || account instanceof AccountRZRQStepOne
				|| account instanceof AccountRZRQStepTwo) {
			mLatelyHSAccount = account;
		} else if (account instanceof AccountHK || account instanceof AccountUS) {
			mLatelyGMAccount = account;
		}
	}

	/**
	 * 设置监控子账户的信息
	 * 
	 * @param moniAccount
	 */
	public void setMoniAccount(AccountMoni moniAccount) {
		// A null account or one without YYB info is ignored, and the previous moni account stays.
		if (moniAccount != null && moniAccount.getWeituoYYBInfo() != null) {
			mMoniAccount = moniAccount;
		}
	}

	/**
	 * 设置用户姓名返回的监听
	 * 
	 * @param listener
	 */
	public void setOnUserRealnameReceivedListener(
			OnUserRealnameReceivedListener listener) {
		mOnUserRealnameReceivedListener = listener;

	}

	public void setQiQuanAccount(QiQuanAccount qiQuanAccount) {
		mQiQuanAccount = qiQuanAccount;
	}

	public void setRzrqAccountInfo(RzrqAccount rzrqAccount) {
		mRzrqAccount = rzrqAccount;
	}

	/**
	 * 保存上一次登出的帐户类型
	 * 
	 */
	public int mLogoutAccountType = LOGOUT_ACCOUNT_TYPE_DEFAULT;

	/**
	 * 退出交易
	 * 
	 * @param autoSetDefaultLogoutType
	 *            是否将登出类型重置为默认
	 */
	private void exitWeituoTradeState(boolean autoSetDefaultLogoutType) {

		// Called with false from exitWeituoTrade so the type it just stored survives until
		// logoutLastAccount reads it.
		if (autoSetDefaultLogoutType) {
			mLogoutAccountType = LOGOUT_ACCOUNT_TYPE_DEFAULT;
		}
		logoutHSAccount();

		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (mRuntimeDataManager != null) {
			if (mRuntimeDataManager.getGdzhDatas().size() != 0) {
				mRuntimeDataManager.getGdzhDatas().clear();
			}
			// The reload flag must be set before clearWeituoState, because that call turns the
			// login state off.
			if (mRuntimeDataManager.isLoginState()) {
				mRuntimeDataManager.setIswtReload(true);
			}
			clearWeituoState(mRuntimeDataManager);
			List<H5Component> h5Comps = mRuntimeDataManager
					.getH5CompsWithAccount();
			if (h5Comps != null) {
				for (H5Component itemComp : h5Comps) {
					// Each H5 component holding account state gets this script call for the
					// logout.
					itemComp.notifyAccountChanged(
							"javascript:try{loginAjaxOut();}catch(e){console.log('loginAjaxOut is underfined')}",
							true);
				}
			}

		}
		IHXUiManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			// The stack tied to frame 6809 is reset to index 0 so no screens from the logged-in
			// session stay open.
			int index = uiManager
					.getStackIndexFromId(6809);
			// 当前登录frame下stack要清空
			IHXViewHandler handler = uiManager.getHxViewHandler();
			if (handler != null) {
				handler.resetStackByIndex(index, 0);
			}
		}
		WeituoYihutongUtil.getInstance().logout();
		XNUserInfoManager.getInstance().clearUserInfo();
	}

	/**
	 * 退出交易并跳转到指定页面
	 * 
	 * @param _frameId
	 */
	public void exitWeituoTrade(int _frameId) {
		exitWeituoTrade(_frameId, LOGOUT_ACCOUNT_TYPE_DEFAULT);
	}

	/**
	 * 获取沪深账户, 是否包含第三方开通
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getHSAccounts(boolean containThird) {
		// AccountHS and both RZRQ step classes are always included; AccountThird is added only
		// when containThird is true. A new list is returned each call.
		ArrayList<WeituoAccount2> list = new ArrayList<WeituoAccount2>();
		for (WeituoAccount2 item : mAccounts) {
			if (item instanceof AccountHS
					|| item instanceof AccountRZRQStepOne
					|| item instanceof AccountRZRQStepTwo) {
				list.add(item);
			} else if (item instanceof AccountThird && containThird) { // 第三方开户
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 获取最后一次登录的沪深账号
	 * 
	 * @param containMoni
	 *            是否包含监控账户
	 * @return
	 */
	public WeituoAccount2 getLastLoginHSAccount(boolean containMoni) {
		// Third-party accounts are excluded. Example: HS times 0 and 0 with moni at 50 and
		// containMoni true gives moni, because resultAccount stayed null. Moni at 0 in that case
		// gives null.
		ArrayList<WeituoAccount2> olist = getHSAccounts();
		WeituoAccount2 resultAccount = null;
		if (olist == null || olist.size() == 0) {
			if (containMoni && null != mMoniAccount) {
				if (mMoniAccount.getLoginSuccessTime() != 0) {
					return mMoniAccount;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		long loginTime = 0;
		for (WeituoAccount2 item : olist) {
			if (item.getLoginSuccessTime() > loginTime) {
				loginTime = item.loginSuccessTime;
				resultAccount = item;
			}
		}
		if (containMoni && mMoniAccount != null) {
			if (resultAccount == null
					&& mMoniAccount.getLoginSuccessTime() != 0) {
				resultAccount = mMoniAccount;
			} else if (resultAccount != null
					&& resultAccount.getLoginSuccessTime() < mMoniAccount
							.getLoginSuccessTime()) {
				resultAccount = mMoniAccount;
			}
		}
		return resultAccount;
	}

	/** 要退出的账户类型 */
	public static int LOGOUT_ACCOUNT_TYPE_DEFAULT = 0;
	/** 普通账号 **/
	public static int LOGOUT_ACCOUNT_TYPE_PT = 1;
	/** 融资融券账号，分步融资融券一步 **/
	public static int LOGOUT_ACCOUNT_TYPE_RZRQ_STEPONE = 3;

	/**
	 * This value has no branch in logoutLastAccount, so choosing it there resets no account.
	 */
	public static int LOGOUT_ACCOUNT_TYPE_RZRQ = 2;

	/**
	 * 退出交易并跳转到指定页面
	 * 
	 * @param _frameId
	 * @param _logoutAccountType
	 *            登出账户类型
	 */
	public void exitWeituoTrade(int _frameId, int _logoutAccountType) {
		// The type is stored before exitWeituoTradeState(false) so logoutLastAccount can read it.
		// The frame action is issued only after all state has been cleared.
		mLogoutAccountType = _logoutAccountType;
		exitWeituoTradeState(false);
		EQGotoFrameAction action = new EQGotoFrameAction(0, _frameId);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 找账户。
	 * 
	 * @param account
	 * @param type
	 * @return
	 */
	public WeituoAccount2 getAccountByQsIdAndAccountStr(String account, int type) {
		// Matches on account number and nature type only, with no qsId check, and returns the
		// first hit without locking the list.
		for (WeituoAccount2 item : mAccounts) {
			if (TextUtils.equals(account, item.getAccount())
					&& type == item.getAccountNatureType()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 删除某个帐户
	 * 
	 * @param account
	 */
	public void deleteAccount(WeituoAccount2 account, boolean saveUdataAndLocal) {
		// Every entry for which isMe passes is removed, not just the first. The manager removal
		// then runs inside the same lock.
		synchronized (mAccounts) {
			if (account == null || TextUtils.isEmpty(account.getAccount())) {
				return;
			}
			for (Iterator ite = mAccounts.iterator(); ite.hasNext();) {
				WeituoAccount2 v = (WeituoAccount2) ite.next();
				if (v.isMe(account)) {
					ite.remove();
				}
			}
			mWeituoYYBInfoManager.removeAccount(account, saveUdataAndLocal);
		}
	}

	/**
	 * 获取已经登录过的沪深账户，包括融资融券帐户
	 * 
	 * @param containThird
	 *            是否包含第三方开户
	 * 
	 * @return
	 */
	public ArrayList<WeituoAccount2> getLoginedHSAccounts(boolean containThird) {
		// Returns an empty list rather than null, and counts an account as logged in by login time
		// above zero.
		ArrayList<WeituoAccount2> kgAccounts = getHSAccounts(containThird);
		ArrayList<WeituoAccount2> loginedkgAccounts = new ArrayList<WeituoAccount2>();
		if (kgAccounts == null || kgAccounts.size() == 0) {
			return loginedkgAccounts;
		}
		for (WeituoAccount2 kgAccount : kgAccounts) {
			if (kgAccount.getLoginSuccessTime() > 0) {
				loginedkgAccounts.add(kgAccount);
			}
		}
		return loginedkgAccounts;
	}

	/**
	 * Empty body: calling it has no effect.
	 */
	public void requestUdataYYBInfoByLocalFileState() {
	}

	/**
	 * Called by receiveUserInfo after the true name and ZJZH are set on the AccountHS, before the
	 * udata sync.
	 */
	public interface OnUserRealnameReceivedListener {
		public void onUserRealnameReceived();
	}
}
