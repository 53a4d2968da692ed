package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 盈亏分析账户状态管理：按用户、券商、账号保存各交易账户的AccountCheckInfo，
 * 以JSON数组存在本地，并判断账户是否支持、是否已签署协议。
 */
public class AccountCheckManager {

    public static final String SP_FILE = "sp_yk_account_check";
    public static final String SP_KEY_ACCOUNTS = "sp_key_yk_accounts";

    /**support、agreement字段取此值时表示支持、已签署*/
    public static final String FLAG_YES = "1";

    private static AccountCheckManager instance;

    private final ArrayList<AccountCheckInfo> accounts = new ArrayList<AccountCheckInfo>();

    private AccountCheckManager() {
        loadAccounts();
    }

    public static synchronized AccountCheckManager getInstance() {
        if (instance == null) {
            instance = new AccountCheckManager();
        }
        return instance;
    }

    private void loadAccounts() {
        String text = SharedPrefUtils.getString(HexinApplication.getHxApplication(), SP_FILE, SP_KEY_ACCOUNTS);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                AccountCheckInfo info = AccountCheckInfo.fromJson(array.optJSONObject(i), true);
                if (info != null) {
                    accounts.add(info);
                }
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**把全部账户状态写到本地*/
    public synchronized void saveAccounts() {
        JSONArray array = new JSONArray();
        for (AccountCheckInfo info : accounts) {
            JSONObject json = info.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        SharedPrefUtils.saveString(HexinApplication.getHxApplication(), SP_FILE, SP_KEY_ACCOUNTS, array.toString());
    }

    public void save() {
        saveAccounts();
    }

    public void saveAccountCheckInfos() {
        saveAccounts();
    }

    /**有同一账户时复制其状态，否则加入列表*/
    public synchronized void updateAccount(AccountCheckInfo info) {
        if (info == null) {
            return;
        }
        for (AccountCheckInfo item : accounts) {
            if (item == info) {
                return;
            }
            if (item.isSameAccount(info)) {
                item.copyFrom(info);
                return;
            }
        }
        accounts.add(info);
    }

    public void updateAccountCheckInfo(AccountCheckInfo info) {
        updateAccount(info);
    }

    /**按用户id、券商id、账号查找，wtId不为空时还须一致*/
    public synchronized AccountCheckInfo findAccount(String userId, String qsId, String account, String wtId) {
        AccountCheckInfo key = new AccountCheckInfo(userId, account, qsId, wtId);
        for (AccountCheckInfo item : accounts) {
            if (item.isSameAccount(key) && (TextUtils.isEmpty(wtId) || TextUtils.isEmpty(item.wtId)
                    || wtId.equals(item.wtId))) {
                return item;
            }
        }
        return null;
    }

    public AccountCheckInfo findInfo(String userId, String qsId, String account, String wtId) {
        return findAccount(userId, qsId, account, wtId);
    }

    public AccountCheckInfo getCheckInfo(String userId, String qsId, String account, String wtId) {
        return findAccount(userId, qsId, account, wtId);
    }

    /**查找，没有时新建并加入列表*/
    public synchronized AccountCheckInfo getOrCreateInfo(String userId, String qsId, String account, String wtId) {
        AccountCheckInfo info = findAccount(userId, qsId, account, wtId);
        if (info == null) {
            info = new AccountCheckInfo(userId, account, qsId, wtId);
            accounts.add(info);
        }
        return info;
    }

    /**当前用户下该交易账户的状态，先按账号再按资金账号查找*/
    public AccountCheckInfo getCheckInfo(WeituoAccount2 account) {
        if (account == null) {
            return null;
        }
        String userId = MiddlewareProxy.getUserId();
        AccountCheckInfo info = findAccount(userId, account.getQsId(), account.getAccount(), "");
        if (info == null && !TextUtils.isEmpty(account.getZJZH())) {
            info = findAccount(userId, account.getQsId(), account.getZJZH(), "");
        }
        return info;
    }

    public AccountCheckInfo getCheckInfoByAccount(WeituoAccount2 account) {
        return getCheckInfo(account);
    }

    public AccountCheckInfo getAccountCheckInfo(WeituoAccount2 account) {
        return getCheckInfo(account);
    }

    public AccountCheckInfo getYkAccount(WeituoAccount2 account) {
        return getCheckInfo(account);
    }

    public AccountCheckInfo checkAccount(WeituoAccount2 account) {
        return getCheckInfo(account);
    }

    /**最近登录的沪深账户的状态*/
    public AccountCheckInfo getCurrentAccount() {
        return getCheckInfo(WeituoAccountManager.getInstance().getLastLoginHSAccount());
    }

    public AccountCheckInfo getAccount() {
        return getCurrentAccount();
    }

    /**账户支持盈亏分析*/
    public boolean isSupported(AccountCheckInfo info) {
        return info != null && FLAG_YES.equals(info.support);
    }

    /**账户已签署协议*/
    public boolean isAccountChecked(AccountCheckInfo info) {
        return info != null && FLAG_YES.equals(info.agreement);
    }

    /**支持且已签署协议*/
    public boolean isUsable(AccountCheckInfo info) {
        return isSupported(info) && isAccountChecked(info);
    }

    public boolean isYkAccountValid(AccountCheckInfo info) {
        return isUsable(info);
    }

    /**交易账户已签署协议，可直接绑定*/
    public boolean supportsBinding(WeituoAccount2 account) {
        return isAccountChecked(getCheckInfo(account));
    }

    public boolean isValidForBinding(WeituoAccount2 account) {
        return isUsable(getCheckInfo(account));
    }
}
