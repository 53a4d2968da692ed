/*
 * Holds one trading account in two sets of public fields. The login fields (the m-prefixed ones
 * plus isSaveComPWD, isSynccc, the two times and mWeituoYYBInfo) are what copyData, readFromJson,
 * putValueIntoJsonObject, the isMe checks and the accessors work on. Of the multi-account fields,
 * only toUdataString and clear touch a few. Static helpers pick the account subclass for a nature
 * type and mask account numbers for display. Login state is set by loginSuccess or
 * bindingLoginSuccess and cleared by reset, and readFromJson and putValueIntoJsonObject use the
 * same keys, so a saved account can be read back.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountThird;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托账号：券商(qsId)、营业部(wtId)下的一个资金账号，及其登录状态和本地保存的口令。
 * 同时带有多账户切换信息(udata)里的各字段。
 */
public class WeituoAccount {

    /**
     * Nature codes stored in mAccountNatureType and compared by the isMe checks and
     * isCanSyncChiCangAccount.
     */
    public static final int NATURE_HS = 1;
    public static final int NATURE_RZRQ_STEP_ONE = 2;
    public static final int NATURE_US = 3;
    public static final int NATURE_HK = 4;
    public static final int NATURE_RZRQ_STEP_TWO = 6;
    public static final int NATURE_THIRD = 7;

    // 多账户切换信息(udata)中的字段
    public String account;
    public String qsName;
    public String yybName;
    public String accountType;
    /**
     * comPassword is one of the fields that clear sets to null.
     */
    public String comPassword;
    public String loginKey;
    public String qsId;
    public boolean isSaveComPassword;
    public boolean isSaveAccount;
    /**
     * yybId, qsId, typeCode and account are the four fields that toUdataString joins.
     */
    public String yybId;
    public int typeCode;
    public String remark;
    /**
     * clear sets loginInfo to an empty string, not to null as it does for the password fields.
     */
    public String loginInfo;
    public String label;
    public String detail;
    public String extra;
    public String note;
    public String tag;
    public String category;
    public boolean enabled;
    public boolean selected;
    public String extendInfo;
    public String accountKey;
    public String displayAccount;
    public int accountTypeIndex;
    public boolean multiAccount;
    public int multiIndex;
    public String yybCode;
    public String yybValue;
    public String localValue;
    public String zhlxValue;
    public int yybIndex;
    public String accountTypeRaw;
    public boolean isXyYyb;
    public String fundAccount;
    public boolean specialNature;
    public String accountName;
    public boolean saveAccount;
    public boolean saveComPassword;
    public String accountNo;
    public String accountNumber;
    public String sessionId;

    // 委托登录账号的字段
    public String mAccount;
    public String mAccountType;
    public String mAccountTypeName;
    /**
     * Holds one of the NATURE_ codes; it is 0 until set, and also 0 when readFromJson finds no
     * accnature.
     */
    public int mAccountNatureType;
    public String mQsId;
    public String mQsName;
    public String mWtId;
    public String mTrueName;
    public String mZJZH;
    public String mYybIndex;
    /**
     * mPWDText and mDynamicPWDText are never written to JSON and are nulled by clear. mComPWDText
     * is written only when isSaveComPWD is set.
     */
    public String mPWDText;
    public String mComPWDText;
    public String mDynamicPWDText;
    public String mCustomerId;
    public boolean isSaveComPWD;
    public boolean isSynccc;
    /**
     * Login flags: loginSuccess and bindingLoginSuccess set them, and reset clears them.
     */
    public boolean mLoginStatus;
    public boolean mIsBindingLoginSucc;
    public boolean mNeedDoRisk;
    /**
     * Milliseconds from System.currentTimeMillis, set on each successful login; reset leaves it
     * unchanged.
     */
    public long loginSuccessTime;
    public long lastSelectTime;
    /**
     * copyData shares this object with the source account rather than copying it.
     */
    public WeituoYYBInfo mWeituoYYBInfo;

    /**
     * 按账号性质生成账号：1 沪深，2 融资融券第一步，3 美股，4 港股，6 融资融券第二步，7 第三方；
     * 其他性质按沪深账号处理，性质保存在账号中。
     */
    public static WeituoAccount2 generateAccountByAccountNatureType(int natureType) {
        WeituoAccount2 account;
        // Nature 7 always gets AccountThird. Any other value goes to AccountManager.createAccount
        // first and falls back to AccountHS only if that returns null; for example, nature 5 with
        // no factory result becomes an AccountHS holding 5.
        if (natureType == NATURE_THIRD) {
            account = new AccountThird();
        } else {
            account = AccountManager.createAccount(natureType);
            if (account == null) {
                account = new AccountHS(natureType);
            }
        }
        // Set again after construction so the stored nature always matches the request, including
        // for AccountThird, whose constructor takes no nature.
        account.setAccountNatureType(natureType);
        return account;
    }

    /** 四位以内全显示，更长的只显示后四位，如 12345678 显示为 **5678；空时显示 -- */
    public static String formatWeituoAccountStr(String account) {
        if (TextUtils.isEmpty(account)) {
            return "--";
        }
        int len = account.length();
        // For example, 123 stays 123, 1234 is shown in full, and 12345678 gives ** followed by
        // 5678.
        return len <= 4 ? account : ("**" + account.substring(len - 4, len));
    }

    /** 显示前三位和后四位，中间以 **** 代替，如 123456789 显示为 123****6789 */
    public static String newFormatWeituoAccountStr(String account) {
        if (TextUtils.isEmpty(account)) {
            return "--";
        }
        int len = account.length();
        // Seven or fewer characters fall back to the short mask, because three leading plus four
        // trailing characters would show every character; for example, 1234567 becomes **4567.
        if (len <= 7) {
            return formatWeituoAccountStr(account);
        }
        return account.substring(0, 3) + "****" + account.substring(len - 4, len);
    }

    /** 多账户切换信息中的一项：营业部id,券商id,类型,账号 */
    public static String toUdataString(WeituoAccount account) {
        StringBuilder builder = new StringBuilder();
        // Fields are joined in the order yybId, qsId, typeCode, account, for example
        // 001,12,1,556677; a null field appears as the text null.
        builder.append(account.yybId).append(",")
                .append(account.qsId).append(",")
                .append(account.typeCode).append(",")
                .append(account.account);
        return builder.toString();
    }

    public boolean isMe(WeituoAccount other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // Matches on account, account type, qsId and nature. TextUtils.equals treats two nulls as
        // equal, so two accounts with null ids and the same nature also match.
        return TextUtils.equals(mAccount, other.mAccount)
                && TextUtils.equals(mAccountType, other.mAccountType)
                && TextUtils.equals(mQsId, other.mQsId)
                && mAccountNatureType == other.mAccountNatureType;
    }

    public boolean isMe(String account, String qsId, int natureType) {
        // Ignores account type, unlike the object form.
        return TextUtils.equals(mAccount, account) && TextUtils.equals(mQsId, qsId)
                && mAccountNatureType == natureType;
    }

    public boolean isMe(String account, String accountType, int natureType, String yybIndex) {
        // Compares mYybIndex in place of qsId, and checks account type as well.
        return TextUtils.equals(mAccount, account) && TextUtils.equals(mAccountType, accountType)
                && mAccountNatureType == natureType && TextUtils.equals(mYybIndex, yybIndex);
    }

    /** 把 other 的内容复制到本账号 */
    public void copyData(WeituoAccount other) {
        if (other == null) {
            return;
        }
        // Copies only the login fields. The multi-account fields keep this object's own values.
        mAccount = other.mAccount;
        mAccountType = other.mAccountType;
        mAccountTypeName = other.mAccountTypeName;
        mAccountNatureType = other.mAccountNatureType;
        mQsId = other.mQsId;
        mQsName = other.mQsName;
        mWtId = other.mWtId;
        mTrueName = other.mTrueName;
        mZJZH = other.mZJZH;
        mYybIndex = other.mYybIndex;
        mPWDText = other.mPWDText;
        mComPWDText = other.mComPWDText;
        mDynamicPWDText = other.mDynamicPWDText;
        mCustomerId = other.mCustomerId;
        isSaveComPWD = other.isSaveComPWD;
        isSynccc = other.isSynccc;
        mLoginStatus = other.mLoginStatus;
        mIsBindingLoginSucc = other.mIsBindingLoginSucc;
        mNeedDoRisk = other.mNeedDoRisk;
        loginSuccessTime = other.loginSuccessTime;
        lastSelectTime = other.lastSelectTime;
        mWeituoYYBInfo = other.mWeituoYYBInfo;
    }

    public void readFromJson(String qsId, JSONObject jsonObject) {
        // optString gives an empty string for a missing key, so absent fields become empty rather
        // than null, except yybindex, which defaults to null. Missing booleans read as false, and
        // a missing accnature reads as 0.
        mAccount = jsonObject.optString("acc");
        mComPWDText = jsonObject.optString("compwd");
        mAccountType = jsonObject.optString("acctype");
        mTrueName = jsonObject.optString("truename");
        mZJZH = jsonObject.optString("zjzh");
        isSaveComPWD = jsonObject.optBoolean("savecompwd");
        mAccountNatureType = jsonObject.optInt("accnature");
        isSynccc = jsonObject.optBoolean("issynccc");
        // qsId comes from the caller, not from the JSON, which is why putValueIntoJsonObject does
        // not write it.
        mQsId = qsId;
        mYybIndex = jsonObject.optString("yybindex", null);
    }

    /** 与 readFromJson 对应；通讯密码只在选择保存时写入 */
    public void putValueIntoJsonObject(JSONObject jsonObject) {
        try {
            jsonObject.put("acc", mAccount);
            // When saving is off, an empty string is stored in place of the password, so
            // readFromJson later restores an empty mComPWDText.
            jsonObject.put("compwd", isSaveComPWD ? mComPWDText : "");
            jsonObject.put("acctype", mAccountType);
            jsonObject.put("truename", mTrueName);
            jsonObject.put("zjzh", mZJZH);
            jsonObject.put("savecompwd", isSaveComPWD);
            jsonObject.put("accnature", mAccountNatureType);
            jsonObject.put("issynccc", isSynccc);
            // With a null mYybIndex, put removes the key, and readFromJson then reads it back as
            // null.
            jsonObject.put("yybindex", mYybIndex);
        } catch (JSONException e) {
            // On an error, the stack trace is printed and the method returns with whatever keys
            // were already put.
            e.printStackTrace();
        }
    }

    /** 登录成功：记下时间 */
    public void loginSuccess() {
        mLoginStatus = true;
        loginSuccessTime = System.currentTimeMillis();
    }

    /** 绑定登录成功 */
    public void bindingLoginSuccess() {
        mIsBindingLoginSucc = true;
        // Also sets the plain login flag, so getLoginStatus is true after either kind of login.
        mLoginStatus = true;
        loginSuccessTime = System.currentTimeMillis();
    }

    /** 退出登录时清掉登录状态 */
    public void reset() {
        // Keeps loginSuccessTime and the password fields; clear is the separate step that drops
        // passwords.
        mLoginStatus = false;
        mIsBindingLoginSucc = false;
        mNeedDoRisk = false;
    }

    /** 清掉多账户切换的登录信息 */
    public void clear() {
        // mComPWDText is not touched here, so a saved communication password stays.
        loginInfo = "";
        comPassword = null;
        mPWDText = null;
        mDynamicPWDText = null;
    }

    /** 本地缓存的交易数据，由有缓存的账号类型提供 */
    public SnapshotUtils getDataCacheManager() {
        // The base account has no cache, so callers must handle null.
        return null;
    }

    /** 从本地重新读取交易数据；基类账号没有本地缓存，有缓存的账号类型(沪深)覆盖它 */
    public void reReadWTDataFromLocal() {
    }

    /** 沪深普通账号才能同步持仓 */
    public boolean isCanSyncChiCangAccount() {
        // True only for nature 1; every other nature, including NATURE_RZRQ_STEP_ONE and
        // NATURE_THIRD, returns false.
        return mAccountNatureType == NATURE_HS;
    }

    public int getAccountTypeInteger() {
        try {
            // A null or non-numeric type gives 0; for example, "12" gives 12 and "A1" gives 0.
            return Integer.parseInt(mAccountType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Plain accessors over the login fields, with no checks and no side effects.
     */
    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String value) {
        mAccount = value;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String value) {
        mAccountType = value;
    }

    public String getAccountTypeName() {
        return mAccountTypeName;
    }

    public void setAccountTypeName(String value) {
        mAccountTypeName = value;
    }

    public int getAccountNatureType() {
        return mAccountNatureType;
    }

    public void setAccountNatureType(int value) {
        mAccountNatureType = value;
    }

    public String getQsId() {
        return mQsId;
    }

    public void setQsId(String value) {
        mQsId = value;
    }

    public String getQsName() {
        return mQsName;
    }

    public void setQsName(String value) {
        mQsName = value;
    }

    public String getWtId() {
        return mWtId;
    }

    public void setWtId(String value) {
        mWtId = value;
    }

    public String getZJZH() {
        return mZJZH;
    }

    public void setZJZH(String value) {
        mZJZH = value;
    }

    public String getPWDText() {
        return mPWDText;
    }

    public void setPWDText(String value) {
        mPWDText = value;
    }

    public String getComPWDText() {
        return mComPWDText;
    }

    public void setComPWDText(String value) {
        mComPWDText = value;
    }

    public String getDynamicPWDText() {
        return mDynamicPWDText;
    }

    public void setDynamicPWDText(String value) {
        mDynamicPWDText = value;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String value) {
        mCustomerId = value;
    }

    public long getLastSelectTime() {
        return lastSelectTime;
    }

    public void setLastSelectTime(long value) {
        lastSelectTime = value;
    }

    public WeituoYYBInfo getWeituoYYBInfo() {
        return mWeituoYYBInfo;
    }

    public void setWeituoYYBInfo(WeituoYYBInfo value) {
        mWeituoYYBInfo = value;
    }

    public String getmYybIndex() {
        return mYybIndex;
    }

    public void setmYybIndex(String value) {
        mYybIndex = value;
    }

    public String getmTrueName() {
        return mTrueName;
    }

    public void setmTrueName(String value) {
        mTrueName = value;
    }

    public long getLoginSuccessTime() {
        return loginSuccessTime;
    }

    /**
     * Overwrites the time that loginSuccess or bindingLoginSuccess recorded.
     */
    public void setLoginSuccessTime(long time) {
        loginSuccessTime = time;
    }

    public boolean isSaveComPWD() {
        return isSaveComPWD;
    }

    public void setSaveComPWD(boolean save) {
        isSaveComPWD = save;
    }

    public boolean isSynccc() {
        return isSynccc;
    }

    public void setSynccc(boolean synccc) {
        isSynccc = synccc;
    }

    public boolean getLoginStatus() {
        return mLoginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        mLoginStatus = loginStatus;
    }

    public boolean isBindingLoginSucc() {
        return mIsBindingLoginSucc;
    }

    public void setIsBindingLoginSucc(boolean succ) {
        mIsBindingLoginSucc = succ;
    }

    public boolean isNeedDoRisk() {
        return mNeedDoRisk;
    }

    public void setNeedDoRisk(boolean needDoRisk) {
        mNeedDoRisk = needDoRisk;
    }
}
